/*
 * Tests the helper rules the MoreSkills add-on fixes call. `AddonTargetRules` decides which
 * targets and skills may be devoured or plundered, and `AddonCosts` takes costs as a share of the
 * caster's maximum energy. `AddonOwnership` covers ownership chains, forced damage, a
 * once-per-tick caster memo and the server PvP switch. The mod is started once per class, and
 * entity types are registered and tagged there, because those registrations are global. Each test
 * gets a fresh server with two players, so ownership, energy and game modes do not carry over.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.util.ProtectedTargets;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The target, cost and ownership rules the MoreSkills add-on fixes call. */
class AddonRulesTest {
    /**
     * A minimal mob type so entities can be spawned, owned and tagged without a real game mob.
     */
    public static class Creature extends Mob {
        public Creature(EntityType<? extends Creature> type, Level level) { super(type, level); }
    }

    /**
     * Differs from `Creature` only by implementing `Npc`, and the test expects that alone to make
     * it a bystander.
     */
    public static class Trader extends Creature implements Npc {
        public Trader(EntityType<Trader> type, Level level) { super(type, level); }
    }

    @TempDir static Path dir;
    static EntityType<Creature> creature;
    static EntityType<Creature> titan;
    static EntityType<Creature> sealed;
    static EntityType<EnderDragon> dragon;
    MinecraftServer server;
    ServerPlayer alice;
    ServerPlayer bob;

    @BeforeAll
    static void loadTheMod() throws Exception {
        TestHost.start(dir, List.of("tensura", "tensuramoreskills"));
        creature = EntityType.register("test:creature", Creature.class);
        titan = EntityType.register("test:titan", Creature.class);
        sealed = EntityType.register("test:sealed", Creature.class);
        dragon = EntityType.register("minecraft:ender_dragon", EnderDragon.class);
        // `titan` joins `c:bosses` and `sealed` joins the no-skill-plunder tag, while `creature`
        // stays untagged as the plain wild case.
        BuiltInRegistries.ENTITY_TYPE.addToTag(AddonTargetRules.C_BOSSES, ResourceLocation.parse("test:titan"));
        BuiltInRegistries.ENTITY_TYPE.addToTag(TensuraEntityTags.NO_SKILL_PLUNDER, ResourceLocation.parse("test:sealed"));
    }

    @BeforeEach
    void startAServer() {
        server = new MinecraftServer();
        server.start();
        alice = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Alice");
        bob = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Bob");
    }

    /**
     * The permanent owner is set through the existence storage before the mob is added, so
     * ownership is already in place when it enters the world.
     */
    private Creature spawn(EntityType<Creature> type, LivingEntity owner) {
        Creature mob = new Creature(type, server.overworld());
        if (owner != null) ((ExistenceStorage) TensuraStorages.getExistenceFrom(mob)).setPermanentOwner(owner.getUUID());
        server.overworld().addFreshEntity(mob);
        return mob;
    }

    /**
     * Registers both maximum-energy attributes and sets their base values, which the EP gate and
     * the cost rules read.
     */
    private static <T extends LivingEntity> T withEnergy(T entity, double maxMagicule, double maxAura) {
        entity.getAttributes().register(TensuraAttributes.MAX_MAGICULE).setBaseValue(maxMagicule);
        entity.getAttributes().register(TensuraAttributes.MAX_AURA).setBaseValue(maxAura);
        return entity;
    }

    @Test
    void bossesBystandersOwnedAndTaggedTargetsAreRefused() {
        Creature wild = spawn(creature, null);
        // `isBoss` accepts a `c:bosses` member and also the ender dragon, which is not tagged
        // here.
        assertTrue(AddonTargetRules.isBoss(spawn(titan, null)), "c:bosses");
        assertTrue(AddonTargetRules.isBoss(new EnderDragon(dragon, server.overworld())));
        assertFalse(AddonTargetRules.isBoss(wild));
        // Built with a null type and never spawned, and the bystander check still passes.
        assertTrue(AddonTargetRules.isBystander(new Trader(null, server.overworld())));
        assertTrue(AddonTargetRules.isBystander(new ArmorStand(null, server.overworld())));
        assertFalse(AddonTargetRules.isBystander(wild));

        // Any owned creature is refused, including one owned by the caster.
        assertTrue(AddonTargetRules.mayNotDevour(alice, spawn(creature, alice)), "owned, even by the caster");
        assertTrue(AddonTargetRules.mayNotDevour(alice, spawn(sealed, null)), "no-skill-plunder tag");
        bob.setGameMode(GameType.CREATIVE);
        // A creative player counts as protected and cannot be devoured.
        assertTrue(AddonTargetRules.mayNotDevour(alice, bob), "protected");
        assertFalse(AddonTargetRules.mayNotDevour(alice, wild));

        // `noPlundering` matches the tag through the registry, for the skill and for its instance
        // alike; an unregistered skill has no tag to match.
        ManasSkill tagged = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("test:soul_seal"),
                () -> new Skill(Skill.SkillType.COMMON)).get();
        SkillAPI.getSkillRegistry().registry().addToTag(TensuraSkillTags.NO_PLUNDERING, ResourceLocation.parse("test:soul_seal"));
        assertTrue(AddonTargetRules.noPlundering(tagged));
        assertTrue(AddonTargetRules.noPlundering(tagged.createDefaultInstance()));
        assertFalse(AddonTargetRules.noPlundering(new Skill(Skill.SkillType.COMMON)), "not registered");
        // The intrinsic tier is plunderable and the unique tier is not. A plain `ManasSkill` that
        // is not a Tensura `Skill` also fails.
        assertTrue(AddonTargetRules.plunderableTier(new Skill(Skill.SkillType.INTRINSIC)));
        assertFalse(AddonTargetRules.plunderableTier(new Skill(Skill.SkillType.UNIQUE)));
        assertFalse(AddonTargetRules.plunderableTier(new ManasSkill()), "not a Tensura skill");

        // With maxima 800 and 200 and a factor of 0.5, the numbers fit a limit of 0.5 × (800 +
        // 200) = 500. A target at 500 passes and one at 500.5 fails, and a factor of 0 turns the
        // gate off.
        withEnergy(alice, 800, 200);
        assertTrue(AddonTargetRules.withinEp(alice, withEnergy(spawn(creature, null), 500, 0), 0.5));
        assertFalse(AddonTargetRules.withinEp(alice, withEnergy(spawn(creature, null), 500.5, 0), 0.5));
        assertTrue(AddonTargetRules.withinEp(alice, withEnergy(spawn(creature, null), 1e9, 0), 0), "no gate");

        List<LivingEntity> targets = List.of(wild, alice);
        // When no element matches, `without` returns the same list instance.
        assertSame(targets, AddonTargetRules.without(targets, AddonTargetRules::isBystander));
        AddonTargetRules.tell(alice, AddonFixMessages.BOSS_REFUSED);
        // Telling a mob is accepted and adds nothing, so alice's last message is still the boss
        // refusal.
        AddonTargetRules.tell(wild, AddonFixMessages.BOSS_REFUSED);
        assertEquals(AddonFixMessages.BOSS_REFUSED,
                ((TranslatableContents) alice.receivedMessages().getLast().getContents()).getKey());
    }

    @Test
    void costsAreSharesOfTheMaximumAndRefuseWhenShort() {
        // Maximum magicule is 1000 with 150 held, and maximum aura is 200 with 50 held.
        IExistence energy = TensuraStorages.getExistenceFrom(withEnergy(alice, 1000, 200));
        energy.setMagicule(150);
        energy.setAura(50);
        // A tenth of 1000 is 100, paid from 150 to leave 50. The second call needs 100 but finds
        // 50, refuses and takes nothing.
        assertTrue(AddonCosts.payMaxMagiculeShare(alice, 0.1));
        assertEquals(50, energy.getMagicule());
        assertFalse(AddonCosts.payMaxMagiculeShare(alice, 0.1), "short of the 100");
        assertEquals(50, energy.getMagicule(), "nothing taken on a refusal");
        // A mob without the maximum attribute passes at no cost, and a NaN share also passes.
        assertTrue(AddonCosts.payMaxMagiculeShare(spawn(creature, null), 0.5), "no maximum: free");
        assertTrue(AddonCosts.payMaxMagiculeShare(alice, Double.NaN));

        // Aura 50 of 200 is a 0.25 share, so 0.25 holds and 0.3 (60) does not, until creative mode
        // lifts the check.
        assertTrue(AddonCosts.hasAuraShare(alice, 0.25));
        assertFalse(AddonCosts.hasAuraShare(alice, 0.3));
        alice.setGameMode(GameType.CREATIVE);
        assertTrue(AddonCosts.hasAuraShare(alice, 0.3));
    }

    @Test
    void anotherPlayersCreaturesAndTheCasterMemoOfOneTick() {
        Creature aliceSummon = spawn(creature, alice);
        // A creature owned by bob counts as another player's. One owned by alice's own summon is
        // down alice's chain and does not.
        assertTrue(AddonOwnership.ownedByAnotherPlayer(alice, spawn(creature, bob)));
        assertFalse(AddonOwnership.ownedByAnotherPlayer(alice, spawn(creature, aliceSummon)), "down the caster's own chain");
        assertFalse(AddonOwnership.ownedByAnotherPlayer(alice, bob), "players are not owned");
        assertFalse(AddonOwnership.ownedByAnotherPlayer(alice, spawn(creature, null)));

        Creature invulnerable = spawn(creature, null);
        invulnerable.setInvulnerable(true);
        // Forced damage is blocked against an invulnerable mob and against a protected one, such
        // as the caster's own summon; a wild mob is open to it.
        assertTrue(AddonOwnership.forcedDamageBlocked(alice, invulnerable));
        assertTrue(AddonOwnership.forcedDamageBlocked(alice, aliceSummon), "protected");
        assertFalse(AddonOwnership.forcedDamageBlocked(alice, spawn(creature, null)));

        // Within one tick the same caster context comes back; after `tickServer` a new one is
        // built.
        ProtectedTargets.Caster memo = AddonOwnership.casterThisTick(alice);
        assertSame(memo, AddonOwnership.casterThisTick(alice));
        server.tickServer();
        assertNotSame(memo, AddonOwnership.casterThisTick(alice), "a new tick builds a new context");

        // Follows the server's PvP setting, and a null caster reads as off.
        assertTrue(AddonOwnership.serverPvp(alice));
        server.setPvpAllowed(false);
        assertFalse(AddonOwnership.serverPvp(alice));
        assertFalse(AddonOwnership.serverPvp(null));
    }
}
