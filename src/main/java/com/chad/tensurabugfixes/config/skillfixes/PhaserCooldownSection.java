/*
 * Opens the phaser_cooldown section with only a heading comment and no keys. define sets both
 * BooleanValue fields to null, so the section carries text alone, and the DEF_ constants feed no
 * spec entry.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * mysticism Phaser.
 */
public final class PhaserCooldownSection {
    public static final boolean DEF_COOLDOWN_ONLY_WHEN_APPLIED = true;
    public static final boolean DEF_KEEP_COOLDOWN_ON_EXPIRY = true;
    public static ModConfigSpec.BooleanValue COOLDOWN_ONLY_WHEN_APPLIED;
    public static ModConfigSpec.BooleanValue KEEP_COOLDOWN_ON_EXPIRY;

    private PhaserCooldownSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Phaser (mysticism): the Intangibility cooldown now follows the MODE you press, not the ability slot it sits in.",
                        "Before 1.4.1, Phaser on your third slot locked every Phaser mode for 30 s after any press, and on the other",
                        "slots Intangibility had no cooldown at all. The on/off switch and the length (30 s) are in antiskill.toml",
                        "[addon_fixes] phaserRefreshFix / phaserCooldownSeconds.")
                .push("phaser_cooldown");
        // Nothing is defined between push and pop, because the settings the heading points to live
        // in antiskill.toml. Both fields stay null, and reading them would throw
        // NullPointerException.
        COOLDOWN_ONLY_WHEN_APPLIED = null;
        KEEP_COOLDOWN_ON_EXPIRY = null;
        b.pop();
    }

}
