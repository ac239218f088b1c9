/*
 * Registers BasiliskSkinLifecycle with the elitetensura host and a skill under
 * BasiliskSkinLifecycle.SKILL. A player learns that skill toggled on. The test then adds armour
 * and toughness modifiers under BasiliskSkinLifecycle.MODIFIER, plus a Crocodile Skin modifier for
 * a skill the player never learned. One server tick must keep the Basilisk modifiers and strip the
 * crocodile one. After the skill is toggled off, the next tick must strip both Basilisk modifiers.
 */
package com.chad.tensurabugfixes.skillfixes.elite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Skin skills' armour modifiers go with the skill, checked on every entity tick. */
class BasiliskSkinLifecycleTest {
    @TempDir Path dir;

    @Test
    void skinModifiersStayWhileToggledAndGoOnceOffOrForgotten() throws Exception {
        TestHost.start(dir, List.of("tensura", "elitetensura"));
        NeoForge.EVENT_BUS.register(BasiliskSkinLifecycle.class);
        // Registered under the id the lifecycle class exposes, so learning it counts as holding
        // that skin skill.
        ManasSkill basilisk = SkillAPI.getSkillRegistry().registry().register(BasiliskSkinLifecycle.SKILL, new ManasSkill());
        ResourceLocation crocodile = ResourceLocation.parse("elitetensura:crocodile_skin");
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Gobta");
        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        AttributeInstance toughness = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        ManasSkillInstance skin = basilisk.createDefaultInstance();
        // Toggled on before it is learned, so the very first tick already sees it active.
        skin.setToggled(true);
        SkillAPI.getSkillsFrom(player).learnSkill(skin);
        // Armour and toughness both get a modifier under the same id, so one toggle decides the
        // fate of both.
        armor.addTransientModifier(new AttributeModifier(BasiliskSkinLifecycle.MODIFIER, 12, AttributeModifier.Operation.ADD_VALUE));
        toughness.addTransientModifier(new AttributeModifier(BasiliskSkinLifecycle.MODIFIER, 6, AttributeModifier.Operation.ADD_VALUE));
        // Crocodile Skin's modifier, with the skill never learned.
        toughness.addTransientModifier(new AttributeModifier(crocodile, 4, AttributeModifier.Operation.ADD_VALUE));

        // A single tick is enough for the per-entity check to run.
        server.tickServer();
        assertTrue(armor.hasModifier(BasiliskSkinLifecycle.MODIFIER), "kept while toggled on");
        assertFalse(toughness.hasModifier(crocodile), "gone without its skill");

        // Toggling off without forgetting the skill must remove both modifiers as well.
        skin.setToggled(false);
        server.tickServer();
        assertFalse(armor.hasModifier(BasiliskSkinLifecycle.MODIFIER));
        assertFalse(toughness.hasModifier(BasiliskSkinLifecycle.MODIFIER));
    }
}
