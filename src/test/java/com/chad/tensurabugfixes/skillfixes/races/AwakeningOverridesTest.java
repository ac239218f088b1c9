/*
 * Checks the awakening override table in skillfixes.toml. The test registers races whose stock
 * awakened form is fixed, then asserts what AwakeningOverrides.resolve and effectiveAwakening
 * return for several cases: a mapped race, a "none" row, a race mapped to itself, a target that is
 * not registered, a race with no row, and a race whose stock lookup throws. It then rewrites the
 * config file on disk and reloads it through the host container. This shows that the table is
 * parsed again and that turning the enabled switch off brings back the stock answer.
 */
package com.chad.tensurabugfixes.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.chad.tensurabugfixes.TestHost;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.TensuraRace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The awakening table: overrides, none, self, unregistered targets, the master switch and reloads. */
class AwakeningOverridesTest {
    /**
     * Each test gets a fresh directory. TestHost writes the config file under it, and the test
     * later edits that file in place.
     */
    @TempDir Path dir;

    /** A race whose code names {@code stock} as its awakened form; a null stock throws, as a broken lookup would. */
    static final class Race extends TensuraRace {
        /**
         * The race handed back as the awakened form. A null here makes getAwakeningEvolution throw
         * instead of returning.
         */
        final ManasRace stock;

        Race(ManasRace stock) { this.stock = stock; }

        @Override public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) {
            if (stock == null) throw new IllegalStateException("no awakening data");
            return stock;
        }
    }

    /**
     * Registers the race under the given id and returns what the registry hands back, so
     * assertSame compares against the registered instance.
     */
    private static Race race(String id, ManasRace stock) {
        return RaceAPI.getRaceRegistry().registry().register(ResourceLocation.parse(id), new Race(stock));
    }

    /**
     * Joins the rows with a quote-comma-quote separator, so table("a=b", "c=none") yields
     * overrides = ["a=b", "c=none"] under an enabled section.
     */
    private static String table(String... rows) {
        return "[awakening_overrides]\nenabled = true\noverrides = [\"" + String.join("\", \"", rows) + "\"]\n";
    }

    @Test
    void tableDecidesTheAwakeningTarget() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura"), "skillfixes.toml",
                table("test:angel=test:archangel", "test:myrddin=none", "test:loop=test:loop", "test:wyrm=test:nowhere"));
        // spirit_bird and archangel only serve as targets. Their own stock lookup would throw if
        // anything asked for it.
        Race spiritBird = race("test:spirit_bird", null);
        Race archangel = race("test:archangel", null);
        Race angel = race("test:angel", spiritBird);
        Race goblin = race("test:goblin", spiritBird);

        // angel's row names archangel, which is registered, so the table's answer replaces the
        // stock spiritBird.
        assertSame(archangel, AwakeningOverrides.resolve(angel, spiritBird));
        assertNull(AwakeningOverrides.resolve(race("test:myrddin", spiritBird), spiritBird), "none keeps the race");
        assertNull(AwakeningOverrides.resolve(race("test:loop", spiritBird), spiritBird), "itself counts as none");
        // test:nowhere is never registered, so resolve falls back to the stock race passed in.
        assertSame(spiritBird, AwakeningOverrides.resolve(race("test:wyrm", spiritBird), spiritBird), "unregistered target");
        // goblin has no row, so the answer is whatever its own getAwakeningEvolution returns, here
        // spiritBird.
        assertSame(spiritBird, AwakeningOverrides.effectiveAwakening(goblin, goblin.createDefaultInstance(), null), "no entry");
        // A race with no row whose lookup throws must come back as null rather than let the
        // exception through, even with null instance and entity.
        assertNull(AwakeningOverrides.effectiveAwakening(race("test:broken", null), null, null), "a throwing stock is none");

        Path file = dir.resolve("tensura_bugfixes/skillfixes.toml");
        // The replaced text must match the quoted row exactly as table() wrote it, or the file
        // stays unchanged.
        Files.writeString(file, Files.readString(file).replace("\"test:angel=test:archangel\"", "\"test:angel=none\""));
        host.container.loadConfigs();
        assertNull(AwakeningOverrides.resolve(angel, spiritBird), "a reloaded table is parsed again");
        // The group captures the section header and everything up to the next '[', so only the
        // enabled line inside awakening_overrides flips.
        Files.writeString(file, Files.readString(file)
                .replaceFirst("(\\[awakening_overrides\\][^\\[]*)enabled = true", "$1enabled = false"));
        host.container.loadConfigs();
        // With the switch off, the stock answer wins even though angel's row now says none.
        assertSame(spiritBird, AwakeningOverrides.resolve(angel, spiritBird), "switched off: stock");
    }
}
