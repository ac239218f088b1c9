package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.unique.TravelerSkill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Stardust Rain (mode 4) needs a target. Once the mode's learning points reach the requirement,
 * pressing it with no entity targeted within the rain range sends the "not targeted" message,
 * plays the cast-fail sound and reports the energy check as failed, so the press does nothing.
 *
 * <p>Wraps the second {@code EnergyHelper.isOutOfEnergy} call in Traveler's {@code onPressed}.</p>
 */
@Mixin(value = TravelerSkill.class, remap = false)
public abstract class MixinTravelerStardustRainTarget {

    /**
     * Shadowed to read rainRange, the same range the targeting check below uses.
     */
    @Shadow @Final private static UniqueSkillConfig.Traveler CONFIG;

    // Descriptor of the energy check wrapped below.
    private static final String TRB$ENERGY =
            "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)Z";

    /**
     * ordinal = 1 picks the second isOutOfEnergy call in onPressed; allow = 1 and require = 1 make
     * loading fail if the count of matches changes, instead of wrapping the wrong check.
     */
    @WrapOperation(method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE", target = TRB$ENERGY, ordinal = 1), require = 1, allow = 1, remap = false)
    private boolean tensuraRebalanced$rainNeedsTarget(LivingEntity entity, ManasSkillInstance instance,
                                                      int mode, Operation<Boolean> original) {
        // Every mode other than 4, or the option off, keeps the original energy check.
        if (mode != 4 || !SkillFixesConfig.get(TensuraCostsSection.TRAVELER_RAIN_NEEDS_TARGET, true)) {
            return original.call(entity, instance, mode);
        }
        // The mixin instance is the TravelerSkill at runtime; the Object cast lets the compiler
        // accept it.
        TensuraSkill skill = (TensuraSkill) (Object) this;
        // Learning points for this mode are stored in the skill tag under the mode id; a missing
        // entry reads as 0.0 and so counts as unlearned.
        double lp = instance.getOrCreateTag().getDouble(skill.getModeId(instance, mode));
        if (lp < skill.getLearningPointRequirement(instance, entity, mode)) {
            return original.call(entity, instance, mode); // not yet learned: left to upstream
        }
        if (ObjectSelectionHelper.getTargetingEntity(entity, CONFIG.rainRange, false, false) != null) {
            return original.call(entity, instance, mode); // a live target: proceed as upstream
        }
        // Returning true from an energy check makes the caller treat the press as unaffordable, so
        // no energy is spent and the rain never starts; the message and sound tell the player why.
        entity.sendSystemMessage(Component.translatable("tensura.targeting.not_targeted")
                .withStyle(ChatFormatting.RED));
        entity.playSound(TensuraSoundEvents.GENERIC_CAST_FAIL.get());
        return true; // reported as out of energy
    }
}
