package com.chad.tensurabugfixes.skillfixes.rulings;

import com.chad.tensurabugfixes.config.skillfixes.Rulings150Section;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * The sky darkness the Megiddo lens sees, for the fixed-time daylight rule.
 */
public final class MegiddoWeather {

    /**
     * No instances; the class only holds the static skyDarken.
     */
    private MegiddoWeather() {}

    /**
     * The level's sky darkness (0 bright to 11 night), or, in a fixed-time dimension with the 1.5.0
     * ruling on, the darkness of its fixed time under a clear sky, so rain and thunder never darken
     * it.
     */
    public static int skyDarken(Level level) {
        // If either the ruling or the fixed time is off, the level's own value is returned, rain
        // and thunder included.
        if (!Rulings150Section.megiddoFixedTimeIgnoresWeather() || !level.dimensionType().hasFixedTime()) {
            return level.getSkyDarken();
        }
        // The level's own daylight term with the rain and thunder factors left out: a fixed noon
        // gives 0, where a thunderstorm made it 5 and blocked the lens.
        double daylight = 0.5 + 2.0 * Mth.clamp(Mth.cos(level.getTimeOfDay(1.0F) * ((float) Math.PI * 2.0F)), -0.25, 0.25);
        // Daylight runs from 0.0 to 1.0, so darkness runs from 11 to 0. At a time of day of 0, cos
        // is 1, clamped to 0.25, giving daylight 1.0 and darkness 0.
        return (int) ((1.0 - daylight) * 11.0);
    }
}
