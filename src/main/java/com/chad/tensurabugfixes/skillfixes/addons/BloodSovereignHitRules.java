package com.chad.tensurabugfixes.skillfixes.addons;

/**
 * Pure blood-sovereign hit rules.
 */
public final class BloodSovereignHitRules {
    private BloodSovereignHitRules() {}

    /** Scales {@code base} by {@code trueLessLevel}; a negative factor yields no healing instead of damage. */
    public static float healing(float base, double trueLessLevel) {
        // Example: base 4 with level 1.5 heals 6, while a level of -2 heals 0.
        return (float) (base * Math.max(0.0, trueLessLevel));
    }
}
