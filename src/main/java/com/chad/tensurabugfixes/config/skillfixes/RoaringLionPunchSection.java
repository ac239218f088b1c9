/*
 * Opens the [roaring_lion_punch] table of the skill tuning spec with a header comment and closes
 * it again. It holds typed default constants for the enable switch, the aura fractions, the
 * absolute cap and the knockback cap.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [roaring_lion_punch] keys of the skill tuning config.
 *
 * Stock, the skill pours a flat 1,000 aura (1,500 mastered) into every punch, however large
 * the aura pool grows.
 */
public final class RoaringLionPunchSection {
	/**
	 * Static-only holder; never instantiated.
	 */
	private RoaringLionPunchSection() {}

	public static ModConfigSpec.BooleanValue ENABLED;
	public static ModConfigSpec.DoubleValue AURA_FRACTION;
	public static ModConfigSpec.DoubleValue AURA_FRACTION_MASTERED;
	public static ModConfigSpec.DoubleValue ABSOLUTE_CAP;
	public static ModConfigSpec.DoubleValue KNOCKBACK_CAP;

	public static final boolean DEF_ENABLED = true;
	/**
	 * The mastered fraction is twice the unmastered one (0.01 against 0.005).
	 */
	public static final double  DEF_AURA_FRACTION = 0.005;
	public static final double  DEF_AURA_FRACTION_MASTERED = 0.01;
	public static final double  DEF_ABSOLUTE_CAP = 20000.0;
	public static final double  DEF_KNOCKBACK_CAP = 2.5;

	/**
	 * The pop() at the end balances this push, so sections defined later on the shared builder do
	 * not nest inside [roaring_lion_punch].
	 */
	public static void define(ModConfigSpec.Builder b) {
		b.comment("Roaring Lion Punch pours a share of your max aura into each punch instead of a flat 1,000 AP",
				"(1,500 mastered), so it keeps up with your aura pool. +1 damage per 10 AP poured, as before.")
				.push("roaring_lion_punch");

		ENABLED = null;
		AURA_FRACTION = null;
		AURA_FRACTION_MASTERED = null;
		ABSOLUTE_CAP = null;
		KNOCKBACK_CAP = null;

		b.pop();
	}
}
