/*
 * Exercises the per-mod switch file. `ModFixes.load` creates a missing file with every supported
 * mod switched on. It keeps user values and unknown keys while adding absent switches, and rejects
 * a switch that is not a boolean. The last test points `FMLPaths.CONFIGDIR` at the temp directory
 * before `BugFixMixinPlugin.onLoad`, so the plugin reads the file written there and decides each
 * mixin class from its owners' switches.
 */
package com.chad.tensurabugfixes.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModFixesTest {
    @TempDir Path dir;

    @Test
    void missingFileIsWrittenWithEveryModuleOn() throws Exception {
        // The `tensura_bugfixes` directory does not exist yet, so reading the file afterwards
        // shows that load created both the directory and the file.
        Path file = dir.resolve("tensura_bugfixes/mod_fixes.toml");
        Map<String, Boolean> values = ModFixes.load(file);
        assertEquals(ModFixes.supported().size(), values.size());
        assertTrue(values.values().stream().allMatch(Boolean::booleanValue));
        String text = Files.readString(file);
        for (String modid : ModFixes.supported()) assertTrue(text.contains(modid + " = true"), modid);
    }

    @Test
    void userValuesAndUnknownKeysAreKeptAndCompleteFileIsUntouched() throws Exception {
        Path file = dir.resolve("mod_fixes.toml");
        Files.writeString(file, "[mods]\ntrnightmare = false\nsomething_else = 3\n");
        assertFalse(ModFixes.load(file).get("trnightmare"));
        String rewritten = Files.readString(file);
        assertTrue(rewritten.contains("trnightmare = false"));
        assertTrue(rewritten.contains("something_else = 3"));
        assertTrue(rewritten.contains("tensura = true"));

        // An old fixed timestamp lets the second load prove it wrote nothing, because any rewrite
        // of a file that already holds every key would move the time past it.
        FileTime before = FileTime.fromMillis(1_000_000L);
        Files.setLastModifiedTime(file, before);
        ModFixes.load(file);
        assertEquals(before, Files.getLastModifiedTime(file));
        assertEquals(rewritten, Files.readString(file));
    }

    @Test
    void nonBooleanSwitchStopsLoading() throws Exception {
        Path file = dir.resolve("mod_fixes.toml");
        Files.writeString(file, "[mods]\ntensura = \"yes\"\n");
        assertThrows(IllegalArgumentException.class, () -> ModFixes.load(file));
    }

    @Test
    void pluginAppliesAMixinOnlyWhenItsOwnersAreOn() throws Exception {
        Files.createDirectories(dir.resolve("tensura_bugfixes"));
        Files.writeString(dir.resolve("tensura_bugfixes/mod_fixes.toml"), "[mods]\ntrnightmare = false\n");
        // Set before `onLoad` so the plugin finds the file written just above, where `trnightmare`
        // is off and every other mod is left to its default.
        FMLPaths.CONFIGDIR.set(dir);
        BugFixMixinPlugin plugin = new BugFixMixinPlugin();
        plugin.onLoad("com.chad.tensurabugfixes.mixin");
        assertFalse(plugin.shouldApplyMixin("x", "com.chad.tensurabugfixes.mixin.MixinTrnAvalon"));
        assertTrue(plugin.shouldApplyMixin("x", "com.chad.tensurabugfixes.mixin.MixinBerserkMadOgreCost"));
        // No owner: always applied.
        assertTrue(plugin.shouldApplyMixin("x", "com.chad.tensurabugfixes.mixin.MixinLevelChunkHeightOwner"));
        // A mixin name the plugin has no entry for throws, rather than quietly being applied or
        // skipped.
        assertThrows(IllegalArgumentException.class,
                () -> plugin.shouldApplyMixin("x", "com.chad.tensurabugfixes.mixin.MixinUnknown"));
    }
}
