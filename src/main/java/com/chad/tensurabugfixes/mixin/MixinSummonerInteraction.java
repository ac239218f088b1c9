package com.chad.tensurabugfixes.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Summoner's held action and marks the skill dirty after its roster is saved.
 *
 * <p>On the server, a non-sneaking player holding the skill banishes the nearest summon once, at tick
 * 20, and the hold is reported as handled. Every other case reports it as not handled; upstream's own
 * {@code onHeld} body never runs.</p>
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.uniques.SummonerSkill", remap = false)
public abstract class MixinSummonerInteraction {

    @Shadow
    public static void banishNearest(final ServerPlayer player, final ManasSkillInstance skill) { throw new AssertionError(); }

    /**
     * Cancelling at HEAD with a return value always replaces upstream's onHeld body completely.
     */
    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true)
    private void tensuraBugFixes$deliberateBanish(final ManasSkillInstance skill, final LivingEntity entity,
                                                  final int tick, final int totalTicks,
                                                  final CallbackInfoReturnable<Boolean> cir) {
        // A non-server player or a client-side entity reports the hold as not handled.
        if (!(entity instanceof ServerPlayer player) || entity.level().isClientSide()) {
            cir.setReturnValue(false);
            return;
        }
        // While the player is sneaking, the hold is not handled and nothing is banished.
        if (player.isShiftKeyDown()) {
            cir.setReturnValue(false);
            return;
        }
        // This runs only at tick 20. A shorter hold does nothing, and later ticks still report
        // true without banishing again.
        if (tick == 20) banishNearest(player, skill); // once, not every tick after
        cir.setReturnValue(true);
    }

    /**
     * Runs after every normal return of saveEntries, so a saved roster is always marked dirty.
     */
    @Inject(method = "saveEntries", at = @At("RETURN"))
    private static void tensuraBugFixes$persistRoster(final ManasSkillInstance skill,
                                                      final List<?> entries, final CallbackInfo ci) {
        skill.markDirty();
    }
}
