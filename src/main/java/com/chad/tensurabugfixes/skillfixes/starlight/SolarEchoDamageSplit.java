/*
 * With the fix on, a configured 50 becomes 0.5; every other value is returned unchanged.
 */
package com.chad.tensurabugfixes.skillfixes.starlight;

public final class SolarEchoDamageSplit {

    private SolarEchoDamageSplit() {}

    public static float fraction(float configured, boolean fixEnabled) {
        if (fixEnabled && configured == 50.0F) {
            return 0.5F;
        }
        return configured;
    }
}
