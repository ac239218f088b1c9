// Stand-in for Tensura's TensuraSoundEvents, written for this mod's calls: Tensura's registered sounds.
package io.github.manasmods.tensura.registry.sound;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class TensuraSoundEvents {
    public static final Supplier<SoundEvent> GENERIC_CAST_FAIL = register("generic_cast_fail");

    private TensuraSoundEvents() {}

    private static Supplier<SoundEvent> register(String name) {
        SoundEvent sound = new SoundEvent(ResourceLocation.fromNamespaceAndPath("tensura", name));
        return () -> sound;
    }
}
