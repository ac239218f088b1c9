/*
 * Checks ConfigMigration.prepare, which carries values from legacy files in tensura_rebalanced/
 * into tensura_bugfixes/. Known keys keep their tables and unknown keys are dropped. Each legacy
 * file is copied unchanged to tensura_split_1_11_5_backup/ and also left in place. A destination
 * file that already exists is left as it is, and a legacy file that does not parse makes prepare
 * throw IllegalStateException.
 */
package com.chad.tensurabugfixes.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigMigrationTest {
    @TempDir Path dir;

    @BeforeEach
    void configDir() throws Exception {
        // Points the loader's config directory at the per-test temporary folder; every path below
        // resolves against it, and the legacy folder is created empty up front.
        FMLPaths.CONFIGDIR.set(dir);
        Files.createDirectories(dir.resolve("tensura_rebalanced"));
    }

    @Test
    void legacyValuesLandUnderTheirTablesAndTheLegacyFileIsBackedUp() throws Exception {
        // The key "unrelated" is one the destination spec is expected not to know, so it shows
        // that unknown keys are not carried over.
        String legacy = "[stagnator]\nharmfulEffectCategory = false\nunrelated = 1\n"
                + "[elemental_boost_repair]\nenabled = false\n";
        Files.writeString(dir.resolve("tensura_rebalanced/gates.toml"), legacy);
        ConfigMigration.prepare();
        // The destination is parsed as TOML so the checks use dotted table paths instead of
        // matching text.
        CommentedConfig migrated = new TomlParser().parse(new StringReader(
                Files.readString(dir.resolve("tensura_bugfixes/gates.toml"))));
        assertEquals(false, migrated.get("stagnator.harmfulEffectCategory"));
        assertEquals(false, migrated.get("elemental_boost_repair.enabled"));
        assertFalse(migrated.contains("stagnator.unrelated"));
        // Both the backup and the untouched legacy file must equal the original text exactly.
        assertEquals(legacy, Files.readString(dir.resolve("tensura_split_1_11_5_backup/gates.toml")));
        assertEquals(legacy, Files.readString(dir.resolve("tensura_rebalanced/gates.toml")));
        // Only files that had a legacy copy are written.
        assertFalse(Files.exists(dir.resolve("tensura_bugfixes/antiskill.toml")));
    }

    @Test
    void existingDestinationIsLeftAlone() throws Exception {
        Files.writeString(dir.resolve("tensura_rebalanced/progression.toml"), "[ultimate_sweep]\nenabled = false\n");
        Files.createDirectories(dir.resolve("tensura_bugfixes"));
        // A hand-written destination exists before migration; prepare must keep it while still
        // backing up the legacy copy.
        Files.writeString(dir.resolve("tensura_bugfixes/progression.toml"), "# mine\n");
        ConfigMigration.prepare();
        assertEquals("# mine\n", Files.readString(dir.resolve("tensura_bugfixes/progression.toml")));
        assertTrue(Files.exists(dir.resolve("tensura_split_1_11_5_backup/progression.toml")));
    }

    @Test
    void malformedLegacyFileStopsTheStart() throws Exception {
        // An unclosed table header makes the legacy file invalid TOML, which is expected to stop
        // the start rather than be skipped.
        Files.writeString(dir.resolve("tensura_rebalanced/skillfixes.toml"), "[broken\n");
        assertThrows(IllegalStateException.class, ConfigMigration::prepare);
    }
}
