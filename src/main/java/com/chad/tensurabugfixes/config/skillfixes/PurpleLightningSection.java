package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [purple_lightning] keys of the skill tuning config.
 *
 * Thunder puts itself on cooldown after every successful cast, Purple Lightning does not,
 * so it could be fired again the moment the previous shot finished.
 */
public final class PurpleLightningSection {
	private PurpleLightningSection() {}

	public static ModConfigSpec.BooleanValue ENABLED;
	public static ModConfigSpec.IntValue COOLDOWN;
	public static ModConfigSpec.IntValue COOLDOWN_MASTERED;

	public static void define(ModConfigSpec.Builder b) {
		b.comment(
				"Purple Lightning cooldown.",
				"Purple Lightning copies Tensura's Thunder spell but never started a cooldown, so it could be cast again",
				"the moment the previous cast finished. With this on it gets Thunder's cooldown after every successful cast.")
				.push("purple_lightning");

		// Only the spec entries are built here. This class has no reader methods, so values are
		// read from the fields directly.
		ENABLED = b.comment(
				"true = Purple Lightning goes on cooldown after each cast. false = stock (no cooldown). Default true.")
				.define("enabled", true);

		COOLDOWN = b.comment(
				"Cooldown in seconds while Purple Lightning is not mastered.",
				"-1 = use Thunder's value from config/tensura/ability/magic/aspectual_config.toml [Thunder] cooldown (3 in this pack).",
				"0 = no cooldown.")
				.defineInRange("cooldown", -1, -1, 3600);

		COOLDOWN_MASTERED = b.comment(
				"Cooldown in seconds once Purple Lightning is mastered.",
				"-1 = use Thunder's cooldownMastered from the same file (1 in this pack). 0 = no cooldown.")
				.defineInRange("cooldownMastered", -1, -1, 3600);

		b.pop();
	}
}
