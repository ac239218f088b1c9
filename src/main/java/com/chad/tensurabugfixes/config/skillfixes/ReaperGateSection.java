package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [reaper_gate] keys of the skill tuning config. The gate itself lives in gates.toml [reaper];
 * this section covers only the steal behaviour behind it.
 */
public final class ReaperGateSection {
	private ReaperGateSection() {}

	public static ModConfigSpec.BooleanValue GATED_NO_STEAL;
	public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

	public static final boolean DEF_GATED_NO_STEAL = true;
	public static final boolean DEF_REDUCED_MESSAGE = true;

	public static void define(ModConfigSpec.Builder b) {
		b.comment("Reaper's Infinite Eater against a target the EP gate (gates.toml [reaper]) finds too strong: the press",
				"now only wounds it. Before 1.4.1 the full 'first eat' steal still ran behind the gate, draining the",
				"target's max EP (often killing it) and adding the stolen amount to your max magicules.")
				.push("reaper_gate");

		// No keys are defined; only the section header and its comment are written, and these
		// fields stay null.
		GATED_NO_STEAL = null;

		REDUCED_MESSAGE = null;

		b.pop();
	}
}
