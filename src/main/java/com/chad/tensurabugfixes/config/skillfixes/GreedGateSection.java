package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Greed's Death Wish channel versus the EP gate.
 * <p>
 * Only the section header is still written; the reduced-damage message knob is no longer
 * defined and its field stays null.
 */
public final class GreedGateSection {

    /**
     * Always null after define, so callers must not dereference it; DEF_REDUCED_MESSAGE is the
     * only usable value.
     */
    public static ModConfigSpec.BooleanValue REDUCED_MESSAGE;

    public static final boolean DEF_REDUCED_MESSAGE = true;

    private GreedGateSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Greed's Death Wish against a target the EP gate (gates.toml [greed]) finds too strong: the finished",
                "channel only wounds it (fallbackFraction x its max health) instead of executing it.")
                .push("greed_gate");
        // The header is pushed and popped with no key inside, so the greed_gate table stays in the
        // file with only its comment.
        REDUCED_MESSAGE = null;
        b.pop();
    }

}
