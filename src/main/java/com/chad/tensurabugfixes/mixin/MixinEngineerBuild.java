/*
 * Changes how the Engineer skill's build method decides and pays by wrapping four kinds of calls
 * inside it. Each read of a string from the build tag can turn an empty result into a sentry. Each
 * of the two block-face support checks is ANDed with mayBuild, which enforces the per-owner cap
 * and can charge the cost in advance. When it charges, mayBuild sets the thread-local flag
 * TRB_PREPAID, and payOnce uses that flag and clears it at the build's own energy check. The flag
 * only matters if the support check runs before that energy check on the same thread.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.EngineerSection;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.Memoires.mysticism.ability.skill.unique.EngineerSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.ability.skill.unique.EngineerSkill", remap = false)
public abstract class MixinEngineerBuild {

    @Unique private static final String BUILD =
            "build(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;I)V";
    /**
     * The same isFaceSturdy call appears twice in build, so the two gate wrappers pick it by
     * ordinal: 0 is the first call in the method body and 1 is the second.
     */
    @Unique private static final String STURDY =
            "Lnet/minecraft/world/level/block/state/BlockState;isFaceSturdy(" +
                    "Lnet/minecraft/world/level/BlockGetter;" +
                    "Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;)Z";
    /**
     * No ordinal is given, so every isOutOfEnergy(LivingEntity, double, double) call inside build
     * goes through payOnce.
     */
    @Unique private static final String PAY =
            "Lio/github/manasmods/tensura/util/EnergyHelper;isOutOfEnergy(" +
                    "Lnet/minecraft/world/entity/LivingEntity;DD)Z";

    /**
     * A missing build type in the tag reads as an empty string; optionally treat that as a sentry.
     */
    @WrapOperation(method = BUILD,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;getString(Ljava/lang/String;)Ljava/lang/String;"),
            remap = false)
    private String tensuraRebalanced$defaultSentry(CompoundTag tag, String key,
                                                   Operation<String> original) {
        String type = original.call(tag, key);
        // The getString wrapper has no ordinal, so this applies to every string read in build. For
        // example, a tag with no type key reads as "", which becomes "Sentry" when the option is
        // on and stays "" when it is off.
        return type.isEmpty() && EngineerSection.emptyTagIsSentry() ? "Sentry" : type;
    }

    /**
     * The first support check belongs to the sentry build, the second to the dispenser build;
     * both additionally require the owner cap and, if enabled, the up-front payment.
     */
    @WrapOperation(method = BUILD, at = @At(value = "INVOKE", target = STURDY, ordinal = 0), remap = false)
    private boolean tensuraRebalanced$gateSentry(BlockState state, BlockGetter level, BlockPos pos,
                                                  Direction direction, Operation<Boolean> original,
                                                  @Local(argsOnly = true) ManasSkillInstance instance,
                                                  @Local(argsOnly = true) LivingEntity entity) {
        boolean support = original.call(state, level, pos, direction);
        // The && short-circuits, so the cap count, the limit message and any payment happen only
        // for a block face that can actually support the build.
        return support && tensuraRebalanced$mayBuild(instance, entity, true);
    }

    /**
     * The dispenser gate mirrors the sentry gate, but it passes false so that mayBuild uses the
     * dispenser cap, entity type and costs.
     */
    @WrapOperation(method = BUILD, at = @At(value = "INVOKE", target = STURDY, ordinal = 1), remap = false)
    private boolean tensuraRebalanced$gateDispenser(BlockState state, BlockGetter level, BlockPos pos,
                                                     Direction direction, Operation<Boolean> original,
                                                     @Local(argsOnly = true) ManasSkillInstance instance,
                                                     @Local(argsOnly = true) LivingEntity entity) {
        boolean support = original.call(state, level, pos, direction);
        return support && tensuraRebalanced$mayBuild(instance, entity, false);
    }

    /**
     * If the build was already paid in {@code mayBuild}, the original energy check is skipped once.
     */
    @WrapOperation(
            method = BUILD,
            at = @At(value = "INVOKE", target = PAY),
            remap = false)
    private boolean tensuraRebalanced$payOnce(LivingEntity entity, double aura, double magicule,
                                              Operation<Boolean> original) {
        // Boolean.TRUE.equals also covers a thread that never set the flag, where get() returns
        // null.
        if (Boolean.TRUE.equals(TRB_PREPAID.get())) {
            // already paid: consume the flag and report enough energy
            TRB_PREPAID.remove();
            // A false result means "not out of energy", so build goes on without its own check
            // charging a second time.
            return false;
        }
        // Nothing was prepaid, so the original check runs with the original arguments.
        return original.call(entity, aura, magicule);
    }

    /** Set once the current build has been paid in advance. */
    @Unique
    private static final ThreadLocal<Boolean> TRB_PREPAID = new ThreadLocal<>();

    /**
     * Returns false when the cap is reached or the advance payment fails, and true otherwise. The
     * cap is checked first, so a build that is refused for the cap is never charged.
     */
    @Unique
    private static boolean tensuraRebalanced$mayBuild(ManasSkillInstance skill, LivingEntity entity,
                                                       boolean sentry) {
        // Clears any flag left by an earlier build that never reached its energy check, so a
        // leftover flag cannot skip a later charge.
        TRB_PREPAID.remove();
        // A cap of 0 or less turns the limit off.
        int cap = sentry ? EngineerSection.maxSentries() : EngineerSection.maxDispensers();
        // The count is taken only on a server level, so on the client the cap is not checked.
        if (cap > 0 && entity.level() instanceof ServerLevel level) {
            UUID owner = entity.getUUID();
            // count the caster's living builds of this kind in the current level
            int owned = 0;
            ResourceLocation type = ResourceLocation.fromNamespaceAndPath("mysticism",
                    sentry ? "sentry" : "dispenser");
            // getEntities sees only the entities this level holds, so builds of the same kind in
            // other levels do not count toward the cap.
            for (Entity candidate : level.getEntities(BuiltInRegistries.ENTITY_TYPE.get(type),
                    e -> e.isAlive() && e instanceof OwnableEntity mine
                            && owner.equals(mine.getOwnerUUID()))) {
                owned++;
            }
            // For example, with a cap of 3 and three live owned sentries, owned is 3, which is >=
            // 3, so the build is refused.
            if (owned >= cap) {
                if (entity instanceof Player player) {
                    // The true argument shows the text on the action bar rather than in chat,
                    // filled with the current count and the cap.
                    player.displayClientMessage(Component.translatable(sentry
                            ? "tensura_bugfixes.skillfixes.engineer.sentry_limit"
                            : "tensura_bugfixes.skillfixes.engineer.dispenser_limit", owned, cap)
                            .withStyle(ChatFormatting.RED), true);
                }
                // Returning false makes the wrapped support check report false, so build treats
                // the spot as unable to support the build.
                return false;
            }
        }
        // The mastered or unmastered cost is chosen from the EngineerSkill config and checked as
        // magicule, with zero aura.
        if (EngineerSection.chargeBeforeBuild()) {
            // pay the build cost up front; the original check is then skipped in payOnce
            double cost = sentry
                    ? (skill.isMastered(entity) ? EngineerSkill.CONFIG.buildSentryCostMastered
                            : EngineerSkill.CONFIG.buildSentryCost)
                    : (skill.isMastered(entity) ? EngineerSkill.CONFIG.buildDispenserCostMastered
                            : EngineerSkill.CONFIG.buildDispenserCost);
            // When isOutOfEnergy reports true, the build is refused and no flag is set, so nothing
            // gets skipped later.
            if (EnergyHelper.isOutOfEnergy(entity, 0.0D, cost)) {
                return false;
            }
            // The flag is set only after the payment succeeds, and payOnce is what reads it.
            TRB_PREPAID.set(Boolean.TRUE);
        }
        // Reached when there is no cap or the count is under it, and either advance payment is off
        // or it succeeded.
        return true;
    }
}
