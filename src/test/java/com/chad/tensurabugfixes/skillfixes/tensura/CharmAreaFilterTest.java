/*
 * Checks the target filters of the Bewilder and Villain area charms, and the guard around reading
 * a clone's skill. Each test boots a host with tensura listed as loaded, then builds players and
 * creatures whose magicule maximum, ownership, effects and skills place each one on a different
 * side of the filters. The first test passes mixed area lists through CharmAreaFilter and compares
 * what survives, counting the refusal messages the caster gets. The second calls
 * CloneGuards.skillOf with a recording callback before and after the guard is switched off in the
 * config file.
 */
package com.chad.tensurabugfixes.skillfixes.tensura;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.gates.GateHelper;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.intrinsic.CharmSkill;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.DoubleFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Who Bewilder's and Villain's area charms may take, and the skill-less clone guard. */
class CharmAreaFilterTest {
    /**
     * A bare mob type, so creatures can be spawned with chosen attributes; it is registered as
     * test:creature at the start of the first test.
     */
    public static class Creature extends Mob {
        public Creature(EntityType<Creature> type, Level level) { super(type, level); }
    }

    /**
     * A fresh temporary directory for each test, used as the host's root; the second test writes
     * its config file under it.
     */
    @TempDir Path dir;

    @Test
    void areaCharmsLeaveOutWhoTheyMayNotTakeAndRefuseOnceForTheStrong() throws Exception {
        // The host is booted with only tensura listed, before any entity type or server is
        // created.
        TestHost.start(dir, List.of("tensura"));
        EntityType<Creature> type = EntityType.register("test:creature", Creature.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer alice = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Alice");
        ServerPlayer bob = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Bob");
        ServerPlayer watcher = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Watcher");
        // A spectator placed in the area list; the expected result leaves it out.
        watcher.setGameMode(GameType.SPECTATOR);
        // Alice's magicule maximum of 1000 sets the scale: creatures at 100 are kept, while those
        // at 800 and 900 are dropped as too strong.
        alice.getAttributes().register(TensuraAttributes.MAX_MAGICULE).setBaseValue(1000);
        // Registers the attribute on each new creature before setting its value, then adds the
        // creature to the overworld.
        DoubleFunction<Creature> spawn = ep -> {
            Creature creature = new Creature(type, server.overworld());
            creature.getAttributes().register(TensuraAttributes.MAX_MAGICULE).setBaseValue(ep);
            server.overworld().addFreshEntity(creature);
            return creature;
        };
        Creature weak = spawn.apply(100.0);
        // Temporarily owned by Alice, and still expected in Bewilder's result.
        Creature thrall = spawn.apply(100.0);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(thrall)).setTemporaryOwner(alice.getUUID());
        // Permanently owned by Bob: Bewilder leaves it out, but Villain keeps it.
        Creature bobs = spawn.apply(100.0);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(bobs)).setPermanentOwner(bob.getUUID());
        Creature strong = spawn.apply(800.0);
        Creature stronger = spawn.apply(900.0);
        Creature resisting = spawn.apply(100.0);
        CharmSkill.setResists(resisting, true);
        Creature rampaging = spawn.apply(100.0);
        // Rampage for 200 ticks at amplifier 0 takes this creature out of the result.
        rampaging.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.RAMPAGE), 200, 0));
        Creature spirit = spawn.apply(100.0);
        RaceUtils.setSpiritual(spirit, true);
        Creature nullifying = spawn.apply(100.0);
        // Spiritual Attack Nullification, learned and toggled on, excludes this creature too.
        ManasSkillInstance nullification = ResistanceSkills.SPIRITUAL_ATTACK_NULLIFICATION.get().createDefaultInstance();
        nullification.setToggled(true);
        SkillAPI.getSkillsFrom(nullifying).learnSkill(nullification);

        // A one-target list needing no filtering comes back equal, and it sends no refusal, since
        // the count below finds only one.
        assertEquals(List.of(weak), CharmAreaFilter.bewilderArea(alice, server.overworld(), List.of(weak)));
        List<LivingEntity> area = List.of(weak, watcher, thrall, bobs, strong, bob, stronger, resisting, rampaging, spirit, nullifying);
        // Of eleven entries only weak, thrall and Bob remain; Bob is an unowned player, so he
        // stays even though his creature is removed.
        assertEquals(List.of(weak, thrall, bob), CharmAreaFilter.bewilderArea(alice, server.overworld(), area));
        // Every message Alice has received so far, read back as translation keys.
        List<String> refusals = alice.receivedMessages().stream().map(Component::getContents)
                .map(c -> ((TranslatableContents) c).getKey()).toList();
        assertEquals(List.of(GateHelper.TOO_STRONG_KEY), refusals, "one refusal for two strong targets, none without");
        // With a null caster, the same list object comes back unfiltered.
        assertSame(area, CharmAreaFilter.bewilderArea(null, server.overworld(), area));

        // A magicule maximum of 1 and owned by Alice: Villain drops the caster's own creature but
        // keeps Bob's.
        Creature villainsOwn = spawn.apply(1.0);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(villainsOwn)).setPermanentOwner(alice.getUUID());
        assertEquals(List.of(weak, bobs), CharmAreaFilter.villainArea(alice, List.of(weak, villainsOwn, bobs)));
        List<LivingEntity> strangers = List.of(weak, bobs);
        // When nothing is removed, Villain returns the very list it was given.
        assertSame(strangers, CharmAreaFilter.villainArea(alice, strangers));
    }

    @Test
    void skilllessCloneGuardAnswersNullWithoutTheOriginalCallUnlessSwitchedOff() throws Exception {
        // The host is kept so its configs can be reloaded after the file is rewritten.
        TestHost host = TestHost.start(dir, List.of("tensura"));
        ManasSkillInstance instance = new ManasSkill().createDefaultInstance();
        List<Object> called = new ArrayList<>();
        // A null instance gets null back, and the callback that plays the original method never
        // runs, so nothing is recorded.
        assertNull(CloneGuards.skillOf(null, args -> { called.add(args[0]); return null; }));
        assertEquals(List.of(), called);
        // A real instance reaches the callback, and the callback's answer, the instance's skill,
        // is returned.
        assertSame(instance.getSkill(), CloneGuards.skillOf(instance, args -> ((ManasSkillInstance) args[0]).getSkill()));

        // Writing false under tensura_crash_guards, then reloading, switches the guard off.
        Files.writeString(dir.resolve("tensura_bugfixes/skillfixes.toml"), "[tensura_crash_guards]\nskilllessCloneGuard = false\n");
        host.container.loadConfigs();
        // Now the null instance reaches the callback, which records it once.
        CloneGuards.skillOf(null, args -> { called.add(args[0]); return null; });
        assertEquals(1, called.size(), "the original runs with the guard off");
    }
}
