/*
 * Patches the Hidden Ruler skill's copy and paste casts from inside the target class. The class is
 * named only by string, so the mixin can load even when that class is absent. Checks at the head
 * refuse protected targets, skills tagged no_plundering and subordinate pastes from an empty bank
 * before any work is done. Injections after the second and fourth copy failure reports, and after
 * the second paste failure report, return from the cast, and checks just before the swing cancel a
 * cast the user cannot pay for. Each check reads its own HiddenRulerSection switch, so turning one
 * off restores the original path at that point only.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.HiddenRulerSection;
import com.chad.tensurabugfixes.config.skillfixes.MysticismTimersSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.SubordinateHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hidden Ruler fixes: refuses plunder-protected targets and skills, stops copy and paste right after their failure
 * reports instead of letting them fall through, puts both casts behind {@link EnergyHelper#isOutOfEnergy}, and can
 * scope the clear-bank timer per user.
 */
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.HiddenRulerSkill", remap = false)
@Pseudo
@SuppressWarnings("unused")
public abstract class MixinHiddenRulerSkill {

    /**
     * Descriptor of copy(skill instance, user, slot, target, data); every COPY injector takes
     * those same five arguments in that order, followed by its callback.
     */
    private static final String COPY =
            "copy(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;)V";
    /**
     * Same parameter list as COPY, so the paste injectors share the copy injectors' signature.
     */
    private static final String PASTE =
            "paste(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/nbt/CompoundTag;)V";

    /**
     * Call target for the failure report inside copy; injectors pick one call by ordinal, counted
     * from zero in bytecode order, so ordinal 1 is the second call and ordinal 3 the fourth.
     */
    private static final String COPY_FAILED =
            "Lio/github/Memoires/mysticism/ability/skill/unique/HiddenRulerSkill;copyFailed"
                    + "(Lnet/minecraft/world/entity/LivingEntity;ILjava/lang/Double;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V";
    /**
     * Failure report inside paste; its descriptor differs from copyFailed only in taking a String
     * where copyFailed takes a Double.
     */
    private static final String PASTE_FAILED =
            "Lio/github/Memoires/mysticism/ability/skill/unique/HiddenRulerSkill;pasteFailed"
                    + "(Lnet/minecraft/world/entity/LivingEntity;ILjava/lang/String;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;I)V";
    /**
     * The cost checks inject immediately before this swing call, so a cancelled cast never reaches
     * the swing.
     */
    private static final String SWING = "Lnet/minecraft/world/entity/LivingEntity;swing(Lnet/minecraft/world/InteractionHand;Z)V";

    /**
     * The target's own config; only copyFailedCooldown is read here, for the protected-target
     * refusal.
     */
    @Shadow @Final
    protected static UniqueMysticismSkillConfig.HiddenRuler CONFIG;

    /**
     * Calls resolve to the target's own pasteFailed once the mixin is applied; the body here is
     * never used.
     */
    @Shadow
    private static void pasteFailed(LivingEntity host, int abilityId, String abilityName, ManasSkillInstance owner, int slotIndex) {
        throw new AssertionError("mixin shadow");
    }

    /**
     * Refuses targets tagged {@code no_skill_plunder}: a player caster is told why and gets the failed-copy cooldown,
     * and the fail sound plays either way.
     */
    @Inject(method = COPY, at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$refuseProtectedTarget(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                         LivingEntity target, CompoundTag data, CallbackInfo ci) {
        // Leaves copy untouched when there is no target, when the switch is off, or when the
        // target's entity type lacks the tag; the null check comes first, so getType is never
        // called on null.
        if (target == null || !HiddenRulerSection.respectPlunderTags()
                || !target.getType().is(TensuraEntityTags.NO_SKILL_PLUNDER)) return;

        if (user instanceof Player player) {
            // Passing false sends the message to chat rather than to the action bar.
            player.displayClientMessage(Component.translatable(
                            "tensura_bugfixes.skillfixes.hidden_ruler.protected_target", target.getDisplayName())
                    .withStyle(ChatFormatting.RED), false);
            // A failing cooldown write must not stop the refusal.
            try {
                // The cooldown uses the skill's own failed-copy value on the slot the cast came
                // from.
                genome.setCoolDown(CONFIG.copyFailedCooldown, slotIndex);
            } catch (RuntimeException ignored) { }
        }

        // A null player means the sound goes to everyone in range, the caster included; a
        // non-player caster gets only this sound and no message or cooldown.
        user.level().playSound(null, user.getX(), user.getY(), user.getZ(),
                TensuraSoundEvents.GENERIC_CAST_FAIL.get(), TensuraSkill.ABILITY_SOUND, 1.0F, 1.0F);

        // Cancelling at HEAD returns from copy before any of its own code runs.
        ci.cancel();
    }

    /** Skills tagged {@code no_plundering} can never be copied. */
    @Inject(method = "canCopy(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$neverCopyNoPlundering(ManasSkillInstance skill, CallbackInfoReturnable<Boolean> cir) {
        if (skill == null || !HiddenRulerSection.respectPlunderTags()) return;
        // Only ever forces false; untagged skills keep whatever the original canCopy returns, so
        // this can never widen copying.
        if (skill.is(TensuraSkillTags.NO_PLUNDERING)) cir.setReturnValue(false);
    }

    /** Ends the copy after the second failure report instead of letting it continue. */
    @Inject(method = COPY,
            at = @At(value = "INVOKE", target = COPY_FAILED, ordinal = 1, shift = At.Shift.AFTER),
            cancellable = true, remap = false)
    private void tensuraRebalanced$bankCapHolds(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                LivingEntity target, CompoundTag data, CallbackInfo ci) {
        // With the switch off, execution carries on past the report as the original does.
        if (!HiddenRulerSection.missingReturns()) return;
        ci.cancel();
    }

    /** Ends the copy after the fourth failure report instead of letting it continue. */
    @Inject(method = COPY,
            at = @At(value = "INVOKE", target = COPY_FAILED, ordinal = 3, shift = At.Shift.AFTER),
            cancellable = true, remap = false)
    private void tensuraRebalanced$nothingToCopy(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                 LivingEntity target, CompoundTag data, CallbackInfo ci) {
        if (!HiddenRulerSection.missingReturns()) return;
        ci.cancel();
    }

    /**
     * Refuses a paste onto a non-clone subordinate when the bank holds no entry that resolves to a registered skill.
     */
    @Inject(method = PASTE, at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$emptyBank(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                             LivingEntity target, CompoundTag data, CallbackInfo ci) {
        // Clones, a missing target or missing data, and (on the next line) non-subordinates all
        // fall through to the original, so only a subordinate paste with an empty bank is refused
        // here.
        if (!HiddenRulerSection.missingReturns() || target == null || data == null || target instanceof CloneEntity) return;
        if (!SubordinateHelper.isSubordinate(user, target)) return;
        // A bank whose entries are all malformed or unregistered counts as empty; for example,
        // three entries of which none resolve gives 0, and the paste is refused.
        if (tensuraRebalanced$resolvedBankSize(data) > 0) return;

        // Reports through the target's own paste failure path, passing 1 and no ability name,
        // before cancelling, so the failure is still reported.
        pasteFailed(user, 1, null, genome, slotIndex);
        ci.cancel();
    }

    /** Ends the paste after the second failure report instead of letting it continue. */
    @Inject(method = PASTE,
            at = @At(value = "INVOKE", target = PASTE_FAILED, ordinal = 1, shift = At.Shift.AFTER),
            cancellable = true, remap = false)
    private void tensuraRebalanced$alreadyKnowsStops(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                     LivingEntity target, CompoundTag data, CallbackInfo ci) {
        if (!HiddenRulerSection.missingReturns()) return;
        ci.cancel();
    }

    /** Cancels the copy before the swing when the user cannot pay for the cast. */
    @Inject(method = COPY,
            at = @At(value = "INVOKE", target = SWING),
            cancellable = true, remap = false)
    private void tensuraRebalanced$chargeCopyCost(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                  LivingEntity target, CompoundTag data, CallbackInfo ci) {
        // No ordinal is given, so this runs before every swing call in copy; the first check that
        // finds the user out of energy ends the cast.
        if (!HiddenRulerSection.chargeConfiguredCosts()) return;
        if (EnergyHelper.isOutOfEnergy(user, genome, slotIndex)) ci.cancel();
    }

    /**
     * Paste counterpart of the copy cost check, with the same switch and the same per-slot energy
     * test before every swing in paste.
     */
    @Inject(method = PASTE,
            at = @At(value = "INVOKE", target = SWING),
            cancellable = true, remap = false)
    private void tensuraRebalanced$chargePasteCost(ManasSkillInstance genome, LivingEntity user, int slotIndex,
                                                   LivingEntity target, CompoundTag data, CallbackInfo ci) {
        if (!HiddenRulerSection.chargeConfiguredCosts()) return;
        if (EnergyHelper.isOutOfEnergy(user, genome, slotIndex)) ci.cancel();
    }

    /**
     * Used by the empty-bank refusal; any count above zero lets the paste go on to the original
     * code.
     */
    @Unique
    private static int tensuraRebalanced$resolvedBankSize(CompoundTag data) {
        // Counts only the bank entries that parse and resolve to a registered skill.
        ListTag list = data.getList("HiddenRulerList", Tag.TAG_STRING);
        int resolved = 0;
        // getList with TAG_STRING yields an empty list when the key is missing or holds another
        // tag type, so the loop then runs zero times and the result is 0.
        for (int i = 0; i < list.size(); i++) {
            // tryParse returns null instead of throwing on a malformed id, so a bad entry is
            // simply skipped.
            ResourceLocation name = ResourceLocation.tryParse(list.getString(i));
            // An id that parses but is not in the skill registry does not count; duplicate ids are
            // each counted.
            if (name != null && SkillAPI.getSkillRegistry().get(name) != null) resolved++;
        }
        return resolved;
    }

    /**
     * Wraps the runLater call in clearBank; require = 1 makes mixin application fail if that call
     * cannot be found.
     */
    @WrapOperation(method = "clearBank(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/Memoires/mysticism/util/TimerUtils;runLater(Ljava/lang/String;ILjava/lang/Runnable;)V"),
            remap = false, require = 1)
    private void tensuraRebalanced$perUserClearBankTimer(String key, int skipTime, Runnable action, Operation<Void> original,
                                                         @Local(argsOnly = true) LivingEntity user) {
        // A null user keeps the shared key even when per-user timers are on.
        boolean scoped = MysticismTimersSection.perUserTimers() && user != null;
        // Example: key K with user UUID U becomes "K:U", so different users get different keys;
        // skipTime and the action pass through unchanged.
        original.call(scoped ? key + ":" + user.getUUID() : key, skipTime, action);
    }
}
