/*
 * Blocks an owner who holds the restricted skill from learning other skills unless an exemption
 * applies. holdsRestricted checks the owner's instance and allowed lists the exemptions. refuses
 * combines both with config switches and sends the chat message and fail sound when the refusal
 * should be visible.
 */
package com.chad.tensurabugfixes.skillfixes.rulings;

import com.chad.tensurabugfixes.config.skillfixes.Fixes151Section;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class RestrictedGate {

    static final ResourceLocation RESTRICTED =
            ResourceLocation.fromNamespaceAndPath("mysticism", "restricted");

    /**
     * A tag in the skill registry, whose registry key is taken from the no-plundering tag. Skills
     * carrying it may still be learned under the restricted skill.
     */
    static final TagKey<ManasSkill> LEARNABLE = TagKey.create(
            TensuraSkillTags.NO_PLUNDERING.registry(),
            ResourceLocation.fromNamespaceAndPath("tensura", "restricted_learnable"));

    private RestrictedGate() {}

    public static boolean holdsRestricted(LivingEntity owner) {
        Optional<ManasSkillInstance> holding = SkillAPI.getSkillsFrom(owner).getSkill(RESTRICTED);
        // A temporary or negative-mastery instance does not count as holding the skill.
        return holding.isPresent() && holding.get().getMastery() >= 0
                && !holding.get().isTemporarySkill();
    }

    /**
     * Exemptions are checked in order: instabuild players, negative-mastery incoming instances,
     * instances tagged GiftedInstance, skills in the learnable tag, and skills intrinsic to the
     * owner's current race.
     */
    public static boolean allowed(LivingEntity owner, ManasSkillInstance incoming) {
        if (owner instanceof Player player && player.getAbilities().instabuild) {
            return true;
        }
        if (incoming.getMastery() < 0) {
            return true;
        }
        CompoundTag data = incoming.getTag();
        if (data != null && data.getBoolean("GiftedInstance")) {
            return true;
        }
        if (incoming.is(LEARNABLE)) {
            return true;
        }
        Optional<ManasRaceInstance> race = RaceAPI.getRaceFrom(owner).getRace();
        return race.isPresent() && race.get().isIntrinsicSkill(owner, incoming.getSkill());
    }

    public static boolean refuses(LivingEntity owner, ManasSkillInstance incoming) {
        if (!Fixes151Section.restrictedGateFirst()) {
            return false;
        }
        // The restricted skill itself is never refused here.
        if (RESTRICTED.equals(incoming.getSkillId())) {
            return false;
        }
        if (!holdsRestricted(owner) || allowed(owner, incoming)) {
            return false;
        }
        // Feedback is suppressed only when an auto or sweep bracket is open and the
        // quiet-automatic switch is on. The refusal stands either way.
        if (!AutoGrants.inAuto() || !Fixes151Section.restrictedQuietAutomatic()) {
            ManasSkillInstance restricted = SkillAPI.getSkillsFrom(owner).getSkill(RESTRICTED).orElse(null);
            if (owner instanceof Player player && restricted != null) {
                player.displayClientMessage(Component.translatable(
                        "mysticism.skill.restricted.unable_to_learn_skills",
                        incoming.getChatDisplayName(true),
                        restricted.getChatDisplayName(true)).withStyle(ChatFormatting.RED), false);
            }
            // A null player argument sends the sound to all nearby listeners, the owner included.
            owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                    TensuraSoundEvents.GENERIC_CAST_FAIL.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        return true;
    }
}
