package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.bossbars.BossBarRules;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * <b>Sentient boss bar visibility.</b>
 * On the server, {@code isBossBarVisible()} returns {@link BossBarRules#shouldShow} instead of the
 * original result, re-evaluated at most every 10 ticks. Gated on
 * {@link BossBarRules#sentientFixEnabled()}.
 */
@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity", remap = false)
public abstract class MixinSentientBossBossBar {

    /**
     * The cached state is per entity and lives only in memory, so it starts again unevaluated
     * after reload.
     */
    @Unique private boolean tensuraRebalanced$barEvaluated;
    @Unique private int tensuraRebalanced$barNextEval;
    @Unique private boolean tensuraRebalanced$barVisible;

    @Inject(method = "isBossBarVisible()Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$hostileBossBar(CallbackInfoReturnable<Boolean> cir) {
        if (!BossBarRules.sentientFixEnabled()) return;

        LivingEntity self = (LivingEntity) (Object) this;
        // The client keeps the original result; only the server result is replaced.
        if (self.level().isClientSide()) return;

        int now = self.tickCount;
        // Re-evaluate when never evaluated, when the cache expired, or when tickCount went backwards.
        if (!tensuraRebalanced$barEvaluated || now >= tensuraRebalanced$barNextEval || now < tensuraRebalanced$barNextEval - 10) {
            tensuraRebalanced$barEvaluated = true;
            tensuraRebalanced$barNextEval = now + 10;
            tensuraRebalanced$barVisible = BossBarRules.shouldShow(self);
        }
        // Between evaluations the cached value is returned, so a change in shouldShow can take up
        // to 10 ticks to show.
        cir.setReturnValue(tensuraRebalanced$barVisible);
    }
}
