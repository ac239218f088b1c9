/*
 * Reads a bundled JSON manifest that lists the supported mod ids and the owning mod ids of each
 * mixin. It also reads a per-mod TOML switch file from the config directory. The manifest loads at
 * class initialization, while the switch file loads in a nested holder on the first call to
 * enabled or snapshot. A mixin counts as enabled only when every one of its owners is switched on.
 */
package com.chad.tensurabugfixes.modules;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public final class ModFixes {
    private static final JsonObject MANIFEST = readManifest();

    /**
     * This holder class delays reading the TOML file until VALUES is first touched, which is later
     * than when MANIFEST is read.
     */
    private static final class Startup {
        static final Map<String, Boolean> VALUES = load(
                FMLPaths.CONFIGDIR.get().resolve("tensura_bugfixes/mod_fixes.toml"));
    }

    private ModFixes() {}

    private static JsonObject readManifest() {
        try (InputStream input = ModFixes.class.getResourceAsStream("/bugfix-modules.json")) {
            if (input == null) throw new IllegalStateException("Missing BugFixes module manifest");
            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read BugFixes module manifest", e);
        }
    }

    public static List<String> supported() {
        return MANIFEST.getAsJsonArray("modules").asList().stream().map(JsonElement::getAsString).toList();
    }

    public static Map<String, Boolean> load(Path path) {
        try {
            // A missing file is treated as an empty config, so every supported mod is added as
            // true and the file is then created.
            Config config = Files.exists(path)
                    ? new TomlParser().parse(new StringReader(Files.readString(path))) : Config.inMemory();
            Map<String, Boolean> values = new LinkedHashMap<>();
            boolean added = false;
            for (String modid : supported()) {
                String key = "mods." + modid;
                if (!config.contains(key)) {
                    config.set(key, true);
                    added = true;
                }
                // A non-boolean value, such as a quoted string, stops loading with an error that
                // names the key and the file.
                if (config.get(key) instanceof Boolean value) values.put(modid, value);
                else throw new IllegalArgumentException(key + " must be true or false in " + path);
            }
            if (added) {
                Files.createDirectories(path.toAbsolutePath().getParent());
                // Writing to a temp file in the same directory and then moving it over the target
                // keeps a half-written file from replacing the old one. The finally block removes
                // the temp file if the move did not happen.
                Path temp = Files.createTempFile(path.toAbsolutePath().getParent(), "mod_fixes-", ".toml.tmp");
                try {
                    Files.writeString(temp, "# Per-mod Tensura BugFixes switches. Restart the client and server after editing.\n"
                            + "# false disables this mod's patches and resource repairs. Existing individual switches still apply.\n"
                            + new TomlWriter().writeToString(config));
                    Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
                } finally {
                    Files.deleteIfExists(temp);
                }
            }
            return Collections.unmodifiableMap(values);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot load BugFixes switches from " + path, e);
        }
    }

    /**
     * A mod id missing from the switch map, meaning one not in the manifest's module list, counts
     * as enabled.
     */
    public static boolean enabled(String modid) { return Startup.VALUES.getOrDefault(modid, true); }
    public static Map<String, Boolean> snapshot() { return Startup.VALUES; }

    public static List<String> owners(String mixin) {
        String prefix = "com.chad.tensurabugfixes.mixin.";
        // Strips the package prefix, so com.chad.tensurabugfixes.mixin.client.Foo is looked up as
        // client.Foo in the manifest's mixins object.
        String key = mixin.startsWith(prefix) ? mixin.substring(prefix.length()) : mixin;
        JsonArray owners = MANIFEST.getAsJsonObject("mixins").getAsJsonArray(key);
        if (owners == null) throw new IllegalArgumentException("Unmapped BugFixes mixin " + mixin);
        return owners.asList().stream().map(JsonElement::getAsString).toList();
    }

    /**
     * allMatch is true for an empty owner array, so a mixin mapped to no mods is always applied.
     */
    public static boolean mixinEnabled(String mixin) { return owners(mixin).stream().allMatch(ModFixes::enabled); }
}
