package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [random_race_pool] keys of the skill-fixes tuning file (pack 1.5.0). Stock, the Random button
 * of the race screen only rolls randomRaces of reincarnation_config.toml, which does not contain
 * the 7 Ascension races (Angel, Frog, Monkey, Whisper Djinn, Fledgling Bloodfiend, Gazer, Zombie)
 * that Ascension adds to the full list you pick from. The values themselves are read from the
 * "rebalanced" config.
 */
public final class RandomRacePoolSection {
	private RandomRacePoolSection() {}

	public static final boolean DEF_ENABLED = true;
	public static final List<String> DEF_RACES = List.of(
			"ascension:angel",
			"ascension:frog",
			"ascension:monkey",
			"ascension:whisper_djinn",
			"ascension:fledgling_bloodfiend",
			"ascension:gazer",
			"ascension:zombie");

	public static ModConfigSpec.BooleanValue ENABLED;
	public static ModConfigSpec.ConfigValue<List<? extends String>> RACES;

	public static void define(ModConfigSpec.Builder b) {
		b.comment(
				"The Random button of the race screen (pack 1.5.0).",
				"Stock, Random only rolls the races of reincarnation_config.toml randomRaces, so the 7 Ascension races",
				"(Angel, Frog, Monkey, Whisper Djinn, Fledgling Bloodfiend, Gazer, Zombie), which Ascension adds to the",
				"list you pick from, could never be rolled.")
				.push("random_race_pool");

		// Nothing is registered in this file. The values come from the "rebalanced" config through
		// ForeignConfig, and the nulls keep these fields from being used.
		ENABLED = null;
		RACES = null;

		b.pop();
	}

	public static boolean enabled() {
		// Falls back to DEF_ENABLED when the foreign value cannot be read.
		return ForeignConfig.read("rebalanced", "RandomRacePoolSection", "ENABLED", DEF_ENABLED);
	}

	public static List<? extends String> races() {
		// Falls back to the seven built-in Ascension race ids when the foreign list cannot be
		// read.
		return ForeignConfig.read("rebalanced", "RandomRacePoolSection", "RACES", DEF_RACES);
	}

	/** Accepts "<namespace>:<path>" ids with a non-empty namespace. */
	public static boolean isEntry(Object o) { return o instanceof String s && parse(s) != null; }

	/** "minecraft:zombie" -> ResourceLocation; null for anything that is not namespace:path. */
	public static ResourceLocation parse(String raw) {
		// A null input returns null; isEntry never passes null because the instanceof check fails
		// first.
		if (raw == null) return null;
		String id = raw.trim().toLowerCase(Locale.ROOT);
		// A missing or leading ':' returns null, so a bare "zombie" is never silently turned into
		// "minecraft:zombie" by tryParse.
		if (id.indexOf(':') <= 0) return null;
		return ResourceLocation.tryParse(id);
	}
}
