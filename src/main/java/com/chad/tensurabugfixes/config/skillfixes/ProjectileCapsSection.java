/*
 * Declares the [projectile_caps] section of the skill tuning spec. define must run once on the
 * shared builder, where it opens the table, registers the four keys with their DEF_ values and
 * closes the table. isCapEntry is the validator the spec applies to each typeCaps element, which
 * must have the form "<entity id>=<blocks>,<ticks>".
 */
package com.chad.tensurabugfixes.config.skillfixes;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [projectile_caps] keys of the skill tuning config. Stock, a Tensura flying projectile only
 * dies of its own lifetime, can freeze whenever its chunk stops ticking and can be saved into
 * the region files mid-flight.
 */
public final class ProjectileCapsSection {
	/**
	 * Static-only holder; never instantiated.
	 */
	private ProjectileCapsSection() {}

	public static ModConfigSpec.BooleanValue ENABLED;
	public static ModConfigSpec.ConfigValue<List<? extends String>> TYPE_CAPS;
	public static ModConfigSpec.BooleanValue DISCARD_AT_SIMULATION_EDGE;
	public static ModConfigSpec.BooleanValue DONT_SAVE_FLYING;

	public static final boolean DEF_ENABLED = true;
	/**
	 * The default passes isCapEntry. The '=' sits at index 24, "tensura:severance_cutter" parses,
	 * and "64,100" splits into 64.0 and 100, both at least 0.
	 */
	public static final List<String> DEF_TYPE_CAPS = List.of("tensura:severance_cutter=64,100");
	public static final boolean DEF_DISCARD_AT_SIMULATION_EDGE = true;
	public static final boolean DEF_DONT_SAVE_FLYING = true;

	public static void define(ModConfigSpec.Builder b) {
		b.comment("Limits on Tensura flying projectiles (spells, slashes, bullets). The Severance Cutter stops 64 blocks",
				"from where it was fired (every skill that fires it: Absolute Severance, Yog-Sotohort, Void Sovereign,",
				"Void Edge, ...). No flying projectile can freeze at the edge of the loaded area or be saved in flight.")
				.push("projectile_caps");
		ENABLED = b.comment("Apply the per-type caps in typeCaps. Off = stock: only each projectile's own lifetime stops it.")
				.define("enabled", DEF_ENABLED);
		// An element that fails isCapEntry does not pass the spec's check. The "" supplier is the
		// starting value for a newly added element.
		TYPE_CAPS = b.comment(
				"Per-type caps, \"<entity id>=<blocks>,<ticks>\". blocks = straight-line distance from the point where",
				"the projectile started flying; ticks = age. 0 = no limit for that part. The projectile's own lifetime",
				"still applies when it is shorter. Default: tensura:severance_cutter=64,100.")
				.defineListAllowEmpty("typeCaps", DEF_TYPE_CAPS, () -> "", ProjectileCapsSection::isCapEntry);
		DISCARD_AT_SIMULATION_EDGE = b.comment(
				"Remove a Tensura flying projectile instead of letting it fly into a chunk where no player keeps",
				"entities ticking (it would freeze there, be saved into the region file and resume later).",
				"Off = stock.")
				.define("discardAtSimulationEdge", DEF_DISCARD_AT_SIMULATION_EDGE);
		DONT_SAVE_FLYING = b.comment(
				"Never write an in-flight Tensura flying projectile into a region file: when its chunk unloads it is",
				"gone instead of coming back later. Off = stock (saved and resumed).")
				.define("dontSaveFlyingProjectiles", DEF_DONT_SAVE_FLYING);
		// pop() closes [projectile_caps], so keys defined afterwards on this builder land outside
		// it.
		b.pop();
	}

	/**
	 * The id is trimmed but not lowercased, unlike isDenyEntry. An id with no colon is read by
	 * tryParse in the minecraft namespace, so "arrow=10,20" passes.
	 */
	public static boolean isCapEntry(Object o) {
		if (!(o instanceof String s)) return false;
		int eq = s.indexOf('=');
		// A value of -1 (no '=') or 0 (empty id before '=') is refused.
		if (eq <= 0) return false;
		if (ResourceLocation.tryParse(s.substring(0, eq).trim()) == null) return false;
		// split drops trailing empty strings, so "64," gives one part and "64,100,5" gives three.
		// Both fail the length check.
		String[] nums = s.substring(eq + 1).split(",");
		if (nums.length != 2) return false;
		try {
			// Blocks may be fractional ("64.5"), but ticks must be a whole number. "NaN" parses as
			// a double yet fails >= 0, and negative values are refused too.
			return Double.parseDouble(nums[0].trim()) >= 0.0
					&& Integer.parseInt(nums[1].trim()) >= 0;
		} catch (NumberFormatException e) {
			// A malformed number such as "x" or an empty part ends up here and is refused.
			return false;
		}
	}
}
