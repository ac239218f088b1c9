/*
 * Sets up two Ultimate skills with Unique prerequisites, teaches the player all three Uniques, and
 * ticks the shared server in three stretches: before mastery, after Wrath and Mathematician reach
 * 100, and a longer run. Messages the player gets after mastery are printed as the announcer's,
 * and the Ultimates held at the end are listed. Usurper is learned but never mastered, so one of
 * Fortuna's two prerequisites stays unmastered.
 */
package com.chad.tensurabugfixes.example;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The Ultimate sweep and the prerequisite announcer acting on a logged-in player, as the server ticks. */
public final class UltimateSweepDemo {
    private UltimateSweepDemo() {}

    public static void run(MinecraftServer server, ServerPlayer player) {
        // The Ultimates' own acquiring conditions, as their mods write them: the same gates as the mod's table.
        ResourceLocation wrath = register("tensura:wrath", new Skill(Skill.SkillType.UNIQUE));
        ResourceLocation mathematician = register("tensura:mathematician", new Skill(Skill.SkillType.UNIQUE));
        ResourceLocation usurper = register("tensura:usurper", new Skill(Skill.SkillType.UNIQUE));
        // Satanael lists Wrath alone as its prerequisite; Fortuna lists both Mathematician and
        // Usurper.
        ResourceLocation satanael = register("foxablazeultimate:satanael", new Skill(Skill.SkillType.ULTIMATE, wrath));
        ResourceLocation fortuna = register("foxablazeultimate:fortuna",
                new Skill(Skill.SkillType.ULTIMATE, mathematician, usurper));
        player.getAttributes().register(TensuraAttributes.MAX_MAGICULE);
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        ManasSkillInstance wrathHeld = learn(skills, wrath);
        ManasSkillInstance mathematicianHeld = learn(skills, mathematician);
        learn(skills, usurper);
        tick(server, 150);

        // Messages already received are counted so that only those arriving after mastery are
        // printed below.
        int seen = player.receivedMessages().size();
        wrathHeld.setMastery(100);
        mathematicianHeld.setMastery(100);
        say(player.getScoreboardName() + " mastered Wrath and Mathematician");
        tick(server, 150);
        for (Component message : player.receivedMessages().subList(seen, player.receivedMessages().size())) {
            say("announcer: " + message.getString());
        }
        tick(server, 600);
        List<ResourceLocation> held = List.of(satanael, fortuna).stream()
                .filter(id -> skills.getSkill(id).isPresent()).toList();
        // getTickCount counts every tick since the server started, including those run before this
        // demo.
        say("Ultimate sweep after " + server.getTickCount() + " ticks: granted " + held);
    }

    private static ResourceLocation register(String id, Skill skill) {
        ResourceLocation key = ResourceLocation.parse(id);
        SkillAPI.getSkillRegistry().registry().register(key, skill);
        return key;
    }

    private static ManasSkillInstance learn(SkillStorage skills, ResourceLocation id) {
        // Each learned skill is a default instance of the registered skill; the instance is
        // returned so mastery can be raised on it later.
        ManasSkillInstance instance = SkillAPI.getSkillRegistry().get(id).createDefaultInstance();
        skills.learnSkill(instance);
        return instance;
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private static void say(String text) {
        System.out.println("   " + text);
    }
}
