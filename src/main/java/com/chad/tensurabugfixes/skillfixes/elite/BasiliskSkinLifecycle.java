/*
 * Strips the armor and armor-toughness modifiers that skin skills add once the granting skill is
 * forgotten or toggled off. onForget clears them immediately when a skill is removed. A
 * server-side pre-tick handler also runs reconcile on every living entity to catch modifiers left
 * behind. Both paths use SKINS to map a skill id to its modifier id, and each is gated per
 * namespace by ModFixes. In the map, the crocodile and dragon skins share their modifier id with
 * the skill id, while basilisk skin uses a different modifier id.
 */
package com.chad.tensurabugfixes.skillfixes.elite;

import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Removes skin skills' armor and armor-toughness modifiers once the skill
 * is forgotten or no longer toggled on.
 */
@EventBusSubscriber(modid = "tensura_bugfixes")
public final class BasiliskSkinLifecycle {

    public static final ResourceLocation SKILL =
            ResourceLocation.fromNamespaceAndPath("elitetensura", "basiliskskin_ultimate");
    public static final ResourceLocation MODIFIER =
            ResourceLocation.fromNamespaceAndPath("elitetensura", "basiliskskin");

    // skill id -> attribute modifier id
    private static final Map<ResourceLocation, ResourceLocation> SKINS = Map.of(
            BasiliskSkinLifecycle.SKILL, BasiliskSkinLifecycle.MODIFIER,
            ResourceLocation.parse("elitetensura:crocodile_skin"),
            ResourceLocation.parse("elitetensura:crocodile_skin"),
            ResourceLocation.parse("tensura:dragon_skin"),
            ResourceLocation.parse("tensura:dragon_skin"));

    private BasiliskSkinLifecycle() {
    }

    /**
     * Only skills listed in SKINS are handled. Modifiers are cleared regardless of toggle state,
     * because the skill is being forgotten.
     */
    public static void onForget(ManasSkillInstance instance, LivingEntity entity) {
        if (!ModFixes.enabled(instance.getSkillId().getNamespace())) return;
        ResourceLocation modifierId = SKINS.get(instance.getSkillId());
        if (modifierId != null) clear(entity, modifierId);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        // Attributes are only changed on the server.
        if (entity.level().isClientSide()) return;
        reconcile(entity);
    }

    /**
     * Strips skin modifiers that are still attached while the skill is
     * missing or toggled off.
     */
    public static void reconcile(LivingEntity entity) {
        // An entity without one of these attributes gets null here; hasModifier treats null as
        // absent.
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        AttributeInstance toughness = entity.getAttribute(Attributes.ARMOR_TOUGHNESS);
        for (Map.Entry<ResourceLocation, ResourceLocation> e : SKINS.entrySet()) {
            if (!ModFixes.enabled(e.getKey().getNamespace())) continue;
            // The cheap attribute lookup runs first, so the skill lookup happens only when a
            // modifier is actually attached.
            boolean attached = hasModifier(armor, e.getValue()) || hasModifier(toughness, e.getValue());
            if (!attached) continue;
            // Keep the modifier while the skill is still toggled on.
            boolean toggled = SkillAPI.getSkillsFrom(entity).getSkill(e.getKey())
                    .map(ManasSkillInstance::isToggled).orElse(false);
            // A missing skill yields an empty Optional, which maps to false, so the modifier is
            // cleared.
            if (toggled) continue;
            clear(entity, e.getValue());
        }
    }

    private static boolean hasModifier(AttributeInstance attr, ResourceLocation id) {
        return attr != null && attr.hasModifier(id);
    }

    /**
     * The modifier id is removed from both attributes, skipping any attribute the entity lacks.
     */
    private static void clear(LivingEntity entity, ResourceLocation modifierId) {
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        AttributeInstance toughness = entity.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (armor != null) armor.removeModifier(modifierId);
        if (toughness != null) toughness.removeModifier(modifierId);
    }
}
