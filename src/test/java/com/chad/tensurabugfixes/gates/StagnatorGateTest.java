/*
 * Checks two methods of StagnatorGate. filterTargets drops bosses, and targets with more max
 * magicule (EP) than the Stagnator user, from a target list. It keeps the rest in their order and
 * returns the very same list when nothing is dropped. A type tagged c:bosses and a wither are both
 * treated as bosses. stasisShotMasteredCooldown must read Mysticism's config value again on each
 * call.
 */
package com.chad.tensurabugfixes.gates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurabugfixes.TestHost;

import io.github.Memoires.mysticism.ability.skill.unique.StagnatorSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stagnator's target filter (bosses and the EP ratio) and the mastered Stasis Shot cooldown it reads. */
class StagnatorGateTest {
    /**
     * A plain mob, so the test can register its own types and give EP through attributes.
     */
    public static class Creature extends Mob {
        public Creature(EntityType<Creature> type, Level level) { super(type, level); }
    }

    @TempDir Path dir;

    /**
     * Registers the max magicule attribute and sets its base value, which is the EP the gate
     * compares.
     */
    private static <T extends LivingEntity> T withEp(T entity, double ep) {
        entity.getAttributes().register(TensuraAttributes.MAX_MAGICULE).setBaseValue(ep);
        return entity;
    }

    @Test
    void bossesAndStrongerTargetsAreLeftOutInOrder() throws Exception {
        // tensura and mysticism are both listed as loaded before the mod starts.
        TestHost.start(dir, List.of("tensura", "mysticism"));
        EntityType<Creature> creature = EntityType.register("test:creature", Creature.class);
        EntityType<Creature> titan = EntityType.register("test:titan", Creature.class);
        EntityType<WitherBoss> wither = EntityType.register("minecraft:wither", WitherBoss.class);
        // creature and titan share the Creature class, so only the c:bosses tag tells the titan
        // apart as a boss.
        BuiltInRegistries.ENTITY_TYPE.addToTag(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("c:bosses")), ResourceLocation.parse("test:titan"));
        ServerLevel level = new MinecraftServer().overworld();
        Creature stagnator = withEp(new Creature(creature, level), 1000);
        Creature weak = withEp(new Creature(creature, level), 10);
        // Equal EP is kept, while 1000.5 against 1000 is dropped, so only a strictly higher EP
        // removes a target.
        Creature equal = withEp(new Creature(creature, level), 1000);
        Creature stronger = withEp(new Creature(creature, level), 1000.5);
        Creature taggedBoss = withEp(new Creature(titan, level), 10);
        WitherBoss witherBoss = withEp(new WitherBoss(wither, level), 10);

        List<LivingEntity> calm = List.of(weak, equal);
        // assertSame checks identity: with nothing removed, the result is the input list itself.
        assertSame(calm, StagnatorGate.filterTargets(stagnator, calm), "nothing removed, the same list");
        // The survivors come out in their input order, with bosses and the stronger target removed
        // from between them.
        assertEquals(List.of(weak, equal), StagnatorGate.filterTargets(stagnator,
                List.of(taggedBoss, weak, stronger, witherBoss, equal)));
    }

    @Test
    void masteredStasisShotCooldownIsReadFromMysticismsConfigOnEveryCall() {
        // The config field is changed between two calls; the second read returning 25 shows the
        // value is not cached.
        StagnatorSkill.CONFIG.stasisShotCooldownMastered = 40;
        assertEquals(40, StagnatorGate.stasisShotMasteredCooldown());
        StagnatorSkill.CONFIG.stasisShotCooldownMastered = 25;
        assertEquals(25, StagnatorGate.stasisShotMasteredCooldown());
    }
}
