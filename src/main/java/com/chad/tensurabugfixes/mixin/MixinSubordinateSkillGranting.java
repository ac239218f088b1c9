package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.tensura.data.TensuraEntityTags;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the subordinate skill-granting packet handle entities tagged {@code NO_SKILL_PLUNDER}.
 *
 * <p>While {@link AntiSkillConfig#provideFix()} is on, the handler's {@code EntityType.is} check against
 * {@link TensuraEntityTags#NO_SKILL_PLUNDER} reads {@code false}; every other tag check is unchanged.</p>
 */
@Pseudo
@Mixin(targets = "com.trbeyond.tensura_better_subs.network.c2s.SubordinateSkillGrantingPacket", remap = false)
public abstract class MixinSubordinateSkillGranting {

    /**
     * Only the EntityType.is calls inside the packet's handle lambda are wrapped. With require =
     * 0, nothing happens if the lambda name differs.
     */
    @WrapOperation(
            method = "lambda$handle$0(Ldev/architectury/networking/NetworkManager$PacketContext;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/EntityType;is(Lnet/minecraft/tags/TagKey;)Z"),
            remap = false, require = 0
    )
    private boolean tensuraRebalanced$giverMayProvide(final EntityType<?> type, final TagKey<EntityType<?>> tag,
                                                      final Operation<Boolean> original) {
        // The tag is compared by identity, so only that exact TagKey constant reads false. Every
        // other tag still gets its real answer.
        if (AntiSkillConfig.provideFix() && tag == TensuraEntityTags.NO_SKILL_PLUNDER) return false;
        return original.call(type, tag);
    }
}
