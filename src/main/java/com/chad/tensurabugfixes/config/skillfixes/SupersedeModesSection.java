/*
 * Pushes the supersede_modes group carrying only its comment text and leaves PASS_UNMATCHED_MODES
 * null, so no spec entry is defined.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SupersedeModesSection {

    public static final boolean DEF_PASS_UNMATCHED_MODES = true;

    public static ModConfigSpec.BooleanValue PASS_UNMATCHED_MODES;

    private SupersedeModesSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Superseded skills (gates.toml [supersedes]): pressing a superseded skill normally activates its successor.",
                "This decides what happens when you press a mode the successor does not have.").push("supersede_modes");
        // There is no define call here, so DEF_PASS_UNMATCHED_MODES is never registered as a spec
        // default, and this class offers no getter for the setting.
        PASS_UNMATCHED_MODES = null;
        b.pop();
    }
}
