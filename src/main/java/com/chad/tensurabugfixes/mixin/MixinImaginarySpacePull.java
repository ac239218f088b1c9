/*
 * Wraps the entity search inside pullEntities. When the switch is on and the entry dimension is an
 * Imaginary Space, it hands the search result to ProtectedTargets.without together with the
 * pulling player. Outside those dimensions, or with the switch off, the list from the original
 * search is returned as it is.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.chad.tensurabugfixes.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps protected targets out of the entities {@code ImaginarySpaceSessionHelper.pullEntities} gathers, when the
 * level passed to it is an Imaginary Space dimension.
 */
@Mixin(targets = "com.github.hvnbael.trnightmare.main.ultimates.azathoth.ImaginarySpaceSessionHelper", remap = false)
@Pseudo
@SuppressWarnings("unused")
public abstract class MixinImaginarySpacePull {

    /**
     * The search always runs with the original arguments, so the passed predicate still applies
     * before any protected targets are removed.
     */
    @WrapOperation(method = "pullEntities(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/server/level/ServerLevel;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            remap = false)
    private static List<?> tensuraRebalanced$skipProtected(Level level, Class<?> type, AABB box, Predicate<?> predicate,
                                                    Operation<List<?>> original,
                                                    @Local(argsOnly = true) ServerPlayer puller,
                                                    @Local(argsOnly = true) ServerLevel entryDimension) {
        List<?> raw = original.call(level, type, box, predicate);
        if (!VoidGodSection.imaginarySpacePullFilter() || !tensuraRebalanced$isImaginarySpace(entryDimension)) return raw;
        // The element type is erased at this call site, so the list is passed on raw.
        return ProtectedTargets.without(puller, (List) raw);
    }

    private static boolean tensuraRebalanced$isImaginarySpace(ServerLevel entryDimension) {
        // A null level counts as not an Imaginary Space, so the raw list is returned.
        if (entryDimension == null) return false;
        ResourceLocation id = entryDimension.dimension().location();
        // Both parts must match: for example trnightmare:imaginary_space_1 passes, while the same
        // path under another namespace, or trnightmare:overworld, does not.
        return "trnightmare".equals(id.getNamespace()) && id.getPath().startsWith("imaginary_space_");
    }
}
