/*
 * Builds fixed-time levels alongside the overworld and asks `MegiddoSun.hasSunlight` at one
 * position under changing time, weather, roofs and config. With the defaults, a fixed-time level
 * at noon counts as sunny even in a thunderstorm, because `MegiddoWeather` reports no sky
 * darkening there. The overworld keeps the stock rain and night rules. The last part rewrites
 * `skillfixes.toml` and reloads, first turning off the weather ruling and then the fixed-time
 * daylight rule itself.
 */
package com.chad.tensurabugfixes.skillfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.skillfixes.rulings.MegiddoWeather;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Megiddo's sunlight: the fixed-time rule with its weather ruling, and the stock rule elsewhere. */
class MegiddoSunTest {
    /**
     * A point at y 84, so the block later placed at y 90 sits above it as a roof.
     */
    private static final BlockPos SKY = new BlockPos(0, 84, 0);

    @TempDir Path dir;

    /**
     * Day time is set right after creation; these tests treat 6000 as noon and 18000 as midnight.
     */
    private static ServerLevel level(MinecraftServer server, String id, DimensionType type, long dayTime) {
        ServerLevel level = server.createLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id)), type);
        level.setDayTime(dayTime);
        return level;
    }

    /**
     * Rain and thunder are set together, so 1 gives a full thunderstorm and 0 clears it.
     */
    private static void storm(ServerLevel level, float strength) {
        level.setRainLevel(strength);
        level.setThunderLevel(strength);
    }

    @Test
    void sunlightFollowsTheRulesAndTheirSwitches() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"));
        MinecraftServer server = new MinecraftServer();
        DimensionType fixedSky = new DimensionType(true, true, false, 0, 256);
        ServerLevel noon = level(server, "test:fixed_noon", fixedSky, 6000);
        ServerLevel midnight = level(server, "test:fixed_midnight", fixedSky, 18000);
        ServerLevel cave = level(server, "test:fixed_cave", new DimensionType(true, false, false, 0, 256), 6000);
        ServerLevel overworld = server.overworld();
        overworld.setDayTime(6000);

        storm(noon, 1.0f);
        // The level's own darkening is 5 under the storm while `MegiddoWeather` gives 0, and
        // `hasSunlight` below passes despite the storm.
        assertEquals(5, noon.getSkyDarken(), "a thunderstorm darkens the fixed noon sky");
        assertEquals(0, MegiddoWeather.skyDarken(noon), "but not for the lens");
        assertTrue(MegiddoSun.hasSunlight(noon, SKY));
        assertFalse(MegiddoSun.hasSunlight(midnight, SKY), "a fixed night");
        assertFalse(MegiddoSun.hasSunlight(cave, SKY), "no sky");
        noon.placeOpaqueBlock(new BlockPos(0, 90, 0));
        assertFalse(MegiddoSun.hasSunlight(noon, SKY), "under a roof");

        assertTrue(MegiddoSun.hasSunlight(overworld, SKY));
        // Rain alone, without thunder, is enough to block overworld sunlight.
        overworld.setRainLevel(1.0f);
        assertFalse(MegiddoSun.hasSunlight(overworld, SKY), "rain still blocks the overworld");
        overworld.setRainLevel(0.0f);
        overworld.setDayTime(18000);
        assertFalse(MegiddoSun.hasSunlight(overworld, SKY), "night");

        // A separate level for the config part, so the roof placed on the noon level plays no
        // part.
        ServerLevel storm = level(server, "test:fixed_storm", fixedSky, 6000);
        storm(storm, 1.0f);
        Path file = dir.resolve("tensura_bugfixes/skillfixes.toml");
        // `replace` silently does nothing if the file does not hold this exact default line, in
        // which case the assertion below fails.
        Files.writeString(file, Files.readString(file).replace("fixedTimeIgnoresWeather = true", "fixedTimeIgnoresWeather = false"));
        host.container.loadConfigs();
        assertFalse(MegiddoSun.hasSunlight(storm, SKY), "ruling off: the thunderstorm blocks it");
        storm(storm, 0.0f);
        assertTrue(MegiddoSun.hasSunlight(storm, SKY));

        Files.writeString(file, Files.readString(file).replace("fixedTimeDaylight = true", "fixedTimeDaylight = false"));
        host.container.loadConfigs();
        // The storm was cleared above, so this fails only because fixed-time daylight is now off.
        assertFalse(MegiddoSun.hasSunlight(storm, SKY), "stock: never in a fixed-time dimension");
    }
}
