/*
 * Registers SkillFixesConfig.SPEC on a bare ModContainer and drives it the way the loader does.
 * Before any load, the getters return their fallbacks. The first load writes the file with
 * defaults plus section and value comments. The file is then edited with an out-of-range number, a
 * string where a boolean belongs and an id with no namespace. After a reload the getters give
 * defaults for the bad values and keep the valid edit, and the corrected text is written back to
 * disk.
 */
package com.chad.tensurabugfixes.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.config.skillfixes.ConfigSyncSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The skillfixes spec as the loader loads it: written with defaults, corrected, then read through get. */
class SkillFixesConfigTest {
    @TempDir Path dir;

    @Test
    void specIsWrittenCorrectedAndReadBack() throws Exception {
        FMLPaths.CONFIGDIR.set(dir);
        ModContainer container = new ModContainer("tensura_bugfixes", BusBuilder.builder().build());
        // The file path is relative to the config directory set just above, so the file lands in
        // the temporary folder.
        container.registerConfig(ModConfig.Type.COMMON, SkillFixesConfig.SPEC, "tensura_bugfixes/skillfixes.toml");
        // Before the file is read every getter gives its fallback.
        assertEquals(ConfigSyncSection.DEF_COMPACT_ABOVE_CHARS, ConfigSyncSection.compactAboveChars());

        container.loadConfigs();
        Path file = dir.resolve("tensura_bugfixes/skillfixes.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("compactAboveChars = 24000"));
        assertTrue(written.contains("#ManasCore's config sync"), "section comment");
        assertTrue(written.contains("#A synced config longer than"), "value comment");

        // Four edits: 99999 is expected to be rejected, dropOversized = false is a valid change,
        // the string "no" does not fit a boolean, and "Not An Id" is not a valid resource id.
        Files.writeString(file, written.replace("compactAboveChars = 24000", "compactAboveChars = 99999")
                .replace("dropOversized = true", "dropOversized = false")
                .replace("qualifyAmbiguousKeys = true", "qualifyAmbiguousKeys = \"no\"")
                .replace("\"trnightmare:velzard_lord_of_frost\"", "\"Not An Id\""));
        container.loadConfigs();
        // The rejected number falls back to its default, and the string given for the boolean
        // falls back to true.
        assertEquals(ConfigSyncSection.DEF_COMPACT_ABOVE_CHARS, ConfigSyncSection.compactAboveChars());
        assertEquals(false, ConfigSyncSection.dropOversized());
        assertEquals(true, ConfigSyncSection.qualifyAmbiguousKeys());
        // Every remaining id contains the namespace separator, so the malformed entry was removed
        // rather than kept.
        assertTrue(TrnDeadCodeSection.restoreOnTickSkills().stream().allMatch(id -> id.contains(":")));
        String corrected = Files.readString(file);
        assertTrue(corrected.contains("compactAboveChars = 24000"));
        // The rewritten file holds the restored number beside the valid dropOversized edit.
        assertTrue(corrected.contains("dropOversized = false"));
    }
}
