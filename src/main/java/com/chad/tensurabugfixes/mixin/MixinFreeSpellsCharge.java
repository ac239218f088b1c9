/*
 * Wraps onRelease of six Tensura spells so that a completed cast the caster cannot pay for is
 * dropped before any of the spell's release code runs. A completed cast that did run then gets a
 * cooldown from BalanceInterop. The completion test is worked out here, before the original call,
 * because its outcome decides both steps. Client-side calls pass straight through.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.compat.BalanceInterop;
import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Magic;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiMagicAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.barrier.AntiShockAreaMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.BurdenMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.gravity.FloatMagic;
import io.github.manasmods.tensura.ability.magic.aspectual.recovery.HealingRainMagic;
import io.github.manasmods.tensura.ability.magic.spiritual.necromancy.CurseMagic;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = {
        AntiMagicAreaMagic.class,
        AntiShockAreaMagic.class,
        CurseMagic.class,
        HealingRainMagic.class,
        FloatMagic.class,
        BurdenMagic.class
}, remap = false)
public abstract class MixinFreeSpellsCharge {

    @WrapMethod(
        method = "onRelease(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;" +
                 "Lnet/minecraft/world/entity/LivingEntity;III)V",
        remap = false
    )
    private void tensuraRebalanced$chargeOnCompletedCast(ManasSkillInstance instance,
                                                         LivingEntity entity,
                                                         int castingTick,
                                                         int mode,
                                                         int reserveEp,
                                                         Operation<Void> original) {
        // The energy check and the cooldown are server-side only; on the client the original runs
        // untouched and nothing else happens.
        if (entity.level().isClientSide()) {
            original.call(instance, entity, castingTick, mode, reserveEp);
            return;
        }

        // The mixin class is not declared as a Magic subtype, so the cast to Magic goes through
        // Object.
        Magic spell = (Magic) (Object) this;
        // Mirror the super call's completed-cast condition; the barrier spells
        // count as cancelled when released while sneaking.
        boolean stayAlive = spell instanceof AntiMagicAreaMagic || spell instanceof AntiShockAreaMagic;
        // Example: with a casting time of 20, a release at tick 20 counts as completed and one at
        // tick 19 does not; an AntiMagicAreaMagic released at tick 30 while sneaking is still not
        // completed.
        boolean completed = castingTick >= spell.getCastingTime(instance, entity)
                && !(stayAlive && entity.isShiftKeyDown());

        // A completed cast without enough EP is dropped entirely: no cast, no cooldown.
        boolean outOfEnergy = completed
                && SkillFixesConfig.get(TensuraCostsSection.CHARGE_FREE_SPELLS, true)
                && EnergyHelper.isOutOfEnergy(entity, instance, reserveEp);
        // Returning before the original call skips the whole release, including any cooldown the
        // spell would set itself. Incomplete casts never reach the energy check.
        if (outOfEnergy) {
            return;
        }
        original.call(instance, entity, castingTick, mode, reserveEp);

        // Only completed casts get the cooldown. Early or cancelled releases get none, and so do
        // casts dropped for lack of EP, since those returned above.
        if (completed) {
            BalanceInterop.applySpellCooldown(this, instance, reserveEp);
        }
    }
}
