// Stand-in for ManasCore's ManasConfig, written for this mod's calls: a mod's config, held as TOML values.
package io.github.manasmods.manascore.config.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.StringReader;

public abstract class ManasConfig {
    private volatile CommentedConfig config;

    /** The values as last loaded; null before the first load. */
    public CommentedConfig getConfig() { return config; }

    /** Replaces the values with those of a TOML text. */
    public void loadFromString(String toml) {
        config = new TomlParser().parse(new StringReader(toml));
    }
}
