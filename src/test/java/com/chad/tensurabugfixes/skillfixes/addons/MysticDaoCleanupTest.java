/*
 * Loads the tensura and mortal_cultivation mods, registers MysticDaoCleanup, and registers a
 * counting skill under the cultivating_the_mystic_dao id. It then takes players through three ways
 * of leaving the hover. Each time, MysticDaoCleanup.mark sets the flag stored under
 * MysticDaoCleanup.TAG in persistent data, and gravity is switched off by hand. Logout must call
 * the skill's onRelease once, turn gravity on and remove the flag. Death must do the same for a
 * player who never learned the skill. A flag that survived because the logout handler did not run
 * must be gone after the next login.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cultivating the Mystic Dao's hover is released on logout, death and a leftover flag at login. */
class MysticDaoCleanupTest {
    /** The skill; its own release is what the cleanup runs first. */
    static class MysticDao extends ManasSkill {
        /**
         * Counts onRelease calls, so the test can check that logout released the skill exactly
         * once.
         */
        int released;

        @Override public void onRelease(ManasSkillInstance instance, LivingEntity entity, int time, int modeState, int factor) {
            released++;
        }
    }

    @TempDir Path dir;

    @Test
    void hoverEndsWithGravityBackOnLogoutDeathAndLogin() throws Exception {
        TestHost.start(dir, List.of("tensura", "mortal_cultivation"));
        NeoForge.EVENT_BUS.register(MysticDaoCleanup.class);
        MysticDao skill = SkillAPI.getSkillRegistry().register(
                ResourceLocation.fromNamespaceAndPath("mortal_cultivation", "cultivating_the_mystic_dao"), MysticDao::new).get();
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Gentou");
        // Only the first player learns the skill. The dying player later covers the path with no
        // learned skill.
        SkillAPI.getSkillsFrom(player).learnSkill(skill.createDefaultInstance());

        MysticDaoCleanup.mark(player, true);
        player.setNoGravity(true);
        server.getPlayerList().remove(player);
        assertEquals(1, skill.released);
        assertFalse(player.isNoGravity());
        assertFalse(player.getPersistentData().contains(MysticDaoCleanup.TAG));

        ServerPlayer dying = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Hover");
        MysticDaoCleanup.mark(dying, true);
        dying.setNoGravity(true);
        // A GENERIC_KILL hit of 100 kills the player, so the death handling is what must clear
        // gravity and the flag.
        dying.hurt(new DamageSource(DamageTypes.GENERIC_KILL), 100.0f);
        assertFalse(dying.isNoGravity(), "no learned skill: gravity and flag still go");
        assertFalse(dying.getPersistentData().contains(MysticDaoCleanup.TAG));

        // A crash skips the logout handling, so the flag is saved; the next login clears it.
        MysticDaoCleanup.mark(dying, true);
        // The handler is unregistered only for the removal, so the logout handling is skipped. It
        // is registered again before placeNewPlayer so the login handling can find the leftover
        // flag.
        NeoForge.EVENT_BUS.unregister(MysticDaoCleanup.class);
        server.getPlayerList().remove(dying);
        NeoForge.EVENT_BUS.register(MysticDaoCleanup.class);
        // Logging in with the same UUID loads the data saved at removal, flag included.
        ServerPlayer back = server.getPlayerList().placeNewPlayer(dying.getUUID(), "Hover");
        assertFalse(back.getPersistentData().contains(MysticDaoCleanup.TAG));
    }
}
