package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [ronova] keys of the skill tuning config for tensuramoreskills' Ronova (the Shade ultimate).
 *
 * Stock:
 *  - the true-death passive (holder with Ronova switched on and no extra lives dies: "fell
 *    out of the world" damage, then health set to 0, then /kill on every living thing within
 *    50 blocks) erases everything in range, creative players included;
 *  - Finality (10,000 damage to everything within 80 blocks) works along the same lines,
 *    and the holder themselves also takes it;
 *  - Ally Sacrifice deletes 5 creatures to grant extra lives, including ANY tamed horse
 *    (other players' too) and ANY name-tagged mob or villager within 50 blocks.
 *
 * These keys narrow only target selection (damage numbers, costs, cooldowns and the
 * extra-lives rules are untouched); off = stock.
 */
public final class RonovaSection {
	private RonovaSection() {}

	public static ModConfigSpec.BooleanValue BURST_FILTER;
	public static ModConfigSpec.BooleanValue SACRIFICE_OWN_ONLY;

	/**
	 * There are no DEF_ constants here: the defaults are inline literals, repeated in define() and
	 * in the getters.
	 */
	public static void define(ModConfigSpec.Builder b) {
		b.comment("tensuramoreskills Ronova (Shade ultimate). Only who can be hit or sacrificed changes; damage numbers,",
				"costs, cooldowns and the extra-lives rules stay config/tensuramoreskills-grand.toml [ronova.*].")
				.push("ronova");
		// This key only narrows target selection; false restores stock targeting, where everything
		// in range is hit.
		BURST_FILTER = b.comment(
				"The true-death passive (a Ronova holder with Ronova switched on and no extra lives dies: 'fell out of the",
				"world' damage, then health set to 0, then /kill on every living thing within 50 blocks) and Finality",
				"(10,000 damage to everything within 80 blocks) skip protected targets: creative/spectator players, the",
				"holder's own pets, subordinates and summons, scoreboard teammates, FTB Teams party members and allies,",
				"and every player while server PvP is off. Enemies and wild mobs are hit exactly as before, and Finality",
				"still hits its own caster (the author's design). false = stock: everything in range, creative players",
				"included, is erased. Default: true")
				.define("burstFilter", true);
		// Restricts Ally Sacrifice to the caster's own creatures and never takes a #c:bosses
		// entity; false restores the stock pool.
		SACRIFICE_OWN_ONLY = b.comment(
				"Ally Sacrifice (deletes 5 creatures to grant extra lives) only takes creatures that belong to the caster:",
				"its own tamed pets and horses and its own subordinates or summons, never a boss (#c:bosses). false =",
				"stock: also deletes ANY tamed horse (other players' too) and ANY name-tagged mob or villager in 50 blocks.",
				"Default: true")
				.define("sacrificeOwnOnly", true);
		b.pop();
	}

	/**
	 * The literal true duplicates the define() default. Change both together, or the fallback
	 * before the config loads will differ from the file default.
	 */
	public static boolean burstFilter() { return SkillFixesConfig.get(BURST_FILTER, true); }
	public static boolean sacrificeOwnOnly() { return SkillFixesConfig.get(SACRIFICE_OWN_ONLY, true); }
}
