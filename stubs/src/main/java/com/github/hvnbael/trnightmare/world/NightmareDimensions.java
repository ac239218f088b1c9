// Stand-in for trnightmare's NightmareDimensions, written for this mod's calls.
package com.github.hvnbael.trnightmare.world;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class NightmareDimensions {
    private NightmareDimensions() {}

    /** The dimension of one player's Imaginary Space. */
    public static ResourceKey<Level> imaginarySpace(UUID owner) {
        return ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.fromNamespaceAndPath("trnightmare", "imaginary_space_" + owner));
    }

    /** Whether the level is one player's Imaginary Space. */
    public static boolean isImaginarySpace(ServerLevel level) {
        ResourceLocation id = level.dimension().location();
        return id.getNamespace().equals("trnightmare") && id.getPath().startsWith("imaginary_space_");
    }
}
