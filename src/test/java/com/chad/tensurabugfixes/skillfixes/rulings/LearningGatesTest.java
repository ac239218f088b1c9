/*
 * Tests the rules that the learning mixins consult before skill-learn listeners run. The first
 * rule is Restricted's gate, which refuses new skills with a message and a failure sound unless an
 * exemption applies. The second is the automatic-grant path, which refuses quietly and, during a
 * sweep, skips skills whose cost the player's max magicule cannot cover. The third is the Soul
 * Energy check built on mysticism's config and game rule. Skills are registered once for the
 * class, and each test gets a new server and player.
 */
package com.chad.tensurabugfixes.skillfixes.rulings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.progression.SoulEnergyAccess;

import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the learning mixins call: Restricted's gate, the automatic-grant veto and mysticism's Soul Energy check. */
class LearningGatesTest {
    @TempDir static Path dir;
    static ManasSkill sage;
    static ManasSkill eyeOfTruth;
    static ManasSkill blackFlame;

    /**
     * Rebuilt before each test, so messages, sounds, race and attributes never carry over between
     * tests.
     */
    MinecraftServer server;
    ServerPlayer player;
    SkillStorage skills;

    private static <T extends ManasSkill> T register(String id, T skill) {
        return SkillAPI.getSkillRegistry().registry().register(ResourceLocation.parse(id), skill);
    }

    @BeforeAll
    static void loadTheMod() throws Exception {
        TestHost.start(dir, List.of("tensura", "mysticism"));
        // Registers a skill under the very id the gate looks for, so holding it switches the gate
        // on.
        register(RestrictedGate.RESTRICTED.toString(), new ManasSkill());
        // A Unique costing 20000. With mysticism's 0.5 multiplier this gives the 10000 Soul Energy
        // cost checked below.
        sage = register("tensura:great_sage", new Skill(Skill.SkillType.UNIQUE).setAcquiringMagiculeCost(20000));
        eyeOfTruth = register("tensura:eye_of_truth", new ManasSkill());
        // An Extra costing 50, small enough for the magicule sums below to stay readable.
        blackFlame = register("tensura:black_flame", new Skill(Skill.SkillType.EXTRA).setAcquiringMagiculeCost(50));
        // Putting eye_of_truth in the learnable tag is what exempts it from Restricted.
        SkillAPI.getSkillRegistry().registry().addToTag(RestrictedGate.LEARNABLE, eyeOfTruth.getRegistryName());
    }

    @BeforeEach
    void player() {
        server = new MinecraftServer();
        server.start();
        player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Hinata");
        skills = SkillAPI.getSkillsFrom(player);
    }

    private boolean refused(ManasSkillInstance incoming) {
        // True means the gate refused the skill before any learn listener saw it.
        return LearnGate.refuseBeforeListeners(skills, incoming);
    }

    @Test
    void restrictedRefusesNewSkillsBeforeListenersSavingItsExemptions() {
        assertFalse(refused(sage.createDefaultInstance()), "no Restricted held");
        skills.learnSkill(SkillAPI.getSkillRegistry().get(RestrictedGate.RESTRICTED).createDefaultInstance());

        // With Restricted held, a new skill is refused. The player gets one message and one
        // failure sound, checked next.
        assertTrue(refused(sage.createDefaultInstance()));
        assertEquals("mysticism.skill.restricted.unable_to_learn_skills",
                ((TranslatableContents) player.receivedMessages().get(0).getContents()).getKey());
        assertEquals(List.of(TensuraSoundEvents.GENERIC_CAST_FAIL.get()), player.level().playedSounds());

        assertFalse(refused(eyeOfTruth.createDefaultInstance()), "in #tensura:restricted_learnable");
        ManasSkillInstance gift = sage.createDefaultInstance();
        // A skill carrying this tag counts as a gift and passes the gate.
        gift.getOrCreateTag().putBoolean("GiftedInstance", true);
        assertFalse(refused(gift), "a gift");
        ManasSkillInstance learning = sage.createDefaultInstance();
        // A negative mastery also lets the skill through.
        learning.setMastery(-100);
        assertFalse(refused(learning), "negative mastery");
        // A skill the player's race grants intrinsically passes the gate.
        RaceAPI.getRaceFrom(player).setRace(new ManasRace().addIntrinsicSkill(sage).createDefaultInstance());
        assertFalse(refused(sage.createDefaultInstance()), "the race's own skill");
        RaceAPI.getRaceFrom(player).setRace(null);
        player.setGameMode(GameType.CREATIVE);
        assertFalse(refused(sage.createDefaultInstance()), "creative");
        player.setGameMode(GameType.SURVIVAL);

        // An automatic grant is refused too, but quietly.
        AutoGrants.enterAuto();
        try {
            assertTrue(refused(sage.createDefaultInstance()));
        } finally {
            AutoGrants.exitAuto();
        }
        // Still one message and one sound: the automatic refusal added neither.
        assertEquals(1, player.receivedMessages().size());
        assertEquals(1, player.level().playedSounds().size());
        skills.learnSkill(sage.createDefaultInstance());
        // Once the skill is held, the gate no longer refuses it, even with Restricted present.
        assertFalse(refused(sage.createDefaultInstance()), "a skill already held");
    }

    @Test
    void automaticGrantsSkipWhatTheMaxMagiculeCannotPay() {
        // The budget is 100 max magicule, and the game rule below sets a 200 percent cost.
        player.getAttributes().register(TensuraAttributes.MAX_MAGICULE).setBaseValue(100);
        server.getGameRules().getRule(TensuraGameRules.MP_SKILL_COST).set(200, server);
        // Outside a sweep the cost rule does not apply, so the manual path can report the
        // shortfall itself.
        assertFalse(refused(blackFlame.createDefaultInstance()), "a manual learn keeps its feedback path");
        AutoGrants.enterSweep();
        try {
            // A cost equal to max magicule is refused, so a skill passes only when its cost is
            // strictly below the maximum.
            assertTrue(refused(blackFlame.createDefaultInstance()), "50 at 200% is 100: the whole budget");
            ManasSkillInstance free = blackFlame.createDefaultInstance();
            // Skills tagged as free are exempt from the budget.
            free.getOrCreateTag().putBoolean("NoMagiculeCost", true);
            assertFalse(refused(free));
            ManasSkillInstance temporary = blackFlame.createDefaultInstance();
            // A skill with a remove time counts as temporary and is not refused.
            temporary.setRemoveTime(100);
            assertFalse(refused(temporary));
            RaceAPI.getRaceFrom(player).setRace(new ManasRace().addIntrinsicSkill(blackFlame).createDefaultInstance());
            assertFalse(refused(blackFlame.createDefaultInstance()), "intrinsic");
            RaceAPI.getRaceFrom(player).setRace(null);
            // At 199 percent, 50 costs 99.5, which is below 100, so the skill passes.
            server.getGameRules().getRule(TensuraGameRules.MP_SKILL_COST).set(199, server);
            assertFalse(refused(blackFlame.createDefaultInstance()), "99.5 fits in 100");
        } finally {
            AutoGrants.exitSweep();
        }
        // An unmatched exit cannot hide a later enter.
        AutoGrants.exitAuto();
        AutoGrants.enterAuto();
        // After the earlier unmatched exit, one enter still turns the state on and one exit turns
        // it off.
        assertTrue(AutoGrants.inAuto());
        AutoGrants.exitAuto();
        assertFalse(AutoGrants.inAuto());
    }

    @Test
    void soulEnergyRefusalAsksMysticismsQuestion() {
        ManasSkillInstance unique = sage.createDefaultInstance();
        // 9999 is one short of the 10000 Unique cost computed once the config is registered.
        MysticismStorages.getSoulEnergyFrom(player).setSoulEnergy(9999);
        // Without mysticism's config registered, the check reports no refusal.
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, unique), "mysticism's config is missing");
        MysticismGeneralConfig config = new MysticismGeneralConfig();
        config.General.seCostMultiplier = 0.5;
        ConfigRegistry.register(config);

        // 20000 times 0.5 is 10000, more than 9999, so a refusal component comes back.
        MutableComponent refusal = (MutableComponent) SoulEnergyAccess.soulEnergyRefusal(player, unique);
        TranslatableContents text = (TranslatableContents) refusal.getContents();
        assertEquals("mysticism.soulEnergy.no_skill", text.getKey());
        // The cost argument is shown in short form, 10000 as "10K".
        assertEquals("10K", ((MutableComponent) text.getArgs()[0]).getString());
        assertEquals(List.of(ChatFormatting.RED), refusal.getStyle());
        ManasSkillInstance sub = sage.createDefaultInstance();
        // Sub-instances are not charged Soul Energy.
        sub.setSubInstance(true);
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, sub));
        ManasSkillInstance vic = sage.createDefaultInstance();
        vic.getOrCreateTag().putBoolean("vicSkill", true);
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, vic));
        // Only Unique skills are charged, and black flame is an Extra.
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, blackFlame.createDefaultInstance()), "not a Unique");
        server.getGameRules().getRule(MysticismGameRules.UNIQUE_SE_COST).set(false, server);
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, unique), "game rule off");
        server.getGameRules().getRule(MysticismGameRules.UNIQUE_SE_COST).set(true, server);
        MysticismStorages.getSoulEnergyFrom(player).setSoulEnergy(10000);
        // Holding exactly the cost passes, so refusal needs Soul Energy strictly below it.
        assertNull(SoulEnergyAccess.soulEnergyRefusal(player, unique), "exactly enough");

        Map<String, Double> state = new HashMap<>();
        // Writes the current value into the map. A max entry appears only once the attribute
        // exists.
        SoulEnergyAccess.addTo(player, state);
        assertEquals(Map.of(SoulEnergyAccess.CURRENT, 10000.0), state, "no max without the attribute");
        player.getAttributes().register(MysticismAttributes.MAX_SOUL_ENERGY).setBaseValue(50000);
        // The same map is reused, so this call adds MAX next to the earlier CURRENT.
        SoulEnergyAccess.addTo(player, state);
        assertEquals(50000.0, state.get(SoulEnergyAccess.MAX));
    }
}
