/*
 * Calls the mixin's beam wrapper directly by reflection and checks the arguments it forwards to
 * the original call. A started server supplies a placed player as the caster, and a recording
 * lambda stands in for the spawn.
 */
package com.chad.tensurabugfixes.skillfixes.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurabugfixes.mixin.MixinTrnHandOfDestruction;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.datafixers.util.Pair;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Hand of Destruction's beam wrapper, called as the addon's fire methods call spawnLastingBeam. */
class HandOfDestructionBeamTest {
    @Test
    void beamModeSetsRangeAndSpreadAndKeepsTheStockColor() throws Exception {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer caster = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Caster");
        caster.teleportTo(server.overworld(), 120, 64, -30, 0, 0);
        Vec3 color = new Vec3(0.3, 0.0, 0.5);
        List<Object[]> spawned = new ArrayList<>();
        // The parameter types must match the wrapper's declared signature exactly, or
        // getDeclaredMethod throws NoSuchMethodException.
        Method wrapper = MixinTrnHandOfDestruction.class.getDeclaredMethod("tensuraRebalanced$realBeam",
            EntityType.class, float.class, float.class, int.class, float.class, float.class, Vec3.class,
            LivingEntity.class, ManasSkillInstance.class, int.class, Pair.class, Pair.class, int.class, Operation.class);
        wrapper.setAccessible(true);
        // Keeps each forwarded argument array instead of spawning anything, and returns null as
        // the Void result.
        Operation<Void> original = args -> { spawned.add(args); return null; };
        // The empty anonymous subclass gives an instance to invoke on; 45 and 80 go in at
        // positions four and five.
        wrapper.invoke(new MixinTrnHandOfDestruction() {}, null, 1f, 20f, 1, 45f, 80f, color, caster, null, 0, null, null, 0, original);
        // The wrapper must call the original exactly once.
        assertEquals(1, spawned.size());
        // Forwarded 45 becomes 40, 80 becomes 0, and the color equals the one passed in.
        assertEquals(List.of(40f, 0f, color), List.of(spawned.get(0)[4], spawned.get(0)[5], spawned.get(0)[6]));
    }
}
