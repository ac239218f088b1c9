// Stand-in for Minecraft's MobEffect, written for this mod's calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    /**
     * Takes no color argument and is public here, unlike Minecraft's protected constructor, which
     * also takes a color.
     */
    public MobEffect(MobEffectCategory category) {
        this.category = category;
    }

    public MobEffectCategory getCategory() { return category; }
}
