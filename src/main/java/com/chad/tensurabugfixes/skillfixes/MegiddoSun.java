/*
 * Decides whether a position counts as sunlit for Megiddo. In a fixed-time dimension with the
 * config flag on (it defaults to true), it checks sky light and MegiddoWeather.skyDarken and
 * ignores the time of day. Otherwise it uses the stock rule, and that rule's last check makes it
 * fail in every fixed-time dimension.
 */
package com.chad.tensurabugfixes.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.MegiddoSection;
import com.chad.tensurabugfixes.skillfixes.rulings.MegiddoWeather;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public final class MegiddoSun {
    private MegiddoSun() {
    }

    public static boolean hasSunlight(Level level, BlockPos pos) {
        if (level.dimensionType().hasFixedTime() && fixedTimeRuleEnabled()) {
            return fixedTimeRule(level, pos);
        }
        return stockRule(level, pos);
    }

    public static boolean fixedTimeRuleEnabled() {
        return SkillFixesConfig.get(MegiddoSection.FIXED_TIME_DAYLIGHT, true);
    }

    public static boolean fixedTimeRule(Level level, BlockPos pos) {
        // Brightness 15 with skyDarken 3 passes, while skyDarken 4 fails.
        return level.dimensionType().hasSkyLight()
            && level.getBrightness(LightLayer.SKY, pos) >= 14
            && MegiddoWeather.skyDarken(level) < 4;
    }

    public static boolean stockRule(Level level, BlockPos pos) {
        return !level.isRaining()
            && !level.isThundering()
            && !level.isNight()
            && level.getBrightness(LightLayer.SKY, pos) >= 14
            && level.isDay()
            && !level.dimensionType().hasFixedTime();
    }
}
