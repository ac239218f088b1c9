/*
 * Declares the creative_safety section: a master switch plus two narrower options for damage
 * against creative and spectator players. It has no getter methods, so callers must read the three
 * public static handles themselves, and these stay null until define has run.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CreativeSafetySection {
    private CreativeSafetySection() {}

    public static ModConfigSpec.BooleanValue ENABLED;
    public static ModConfigSpec.BooleanValue VOID_ONLY_BELOW_WORLD;
    public static ModConfigSpec.BooleanValue SPIRITUAL;

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Ruling 12(1) - creative and spectator players cannot be hurt by other things' attacks.",
                        "Vanilla protects creative players from everything except damage types tagged",
                        "bypasses_invulnerability, and many Tensura and trnightmare skills use exactly those types",
                        "(soul scatter, void, nuclear, imaginary pierce, curse, ...). Azathoth's Darkest Void killed",
                        "creative players that way. With this on, a creative or spectator player takes no damage that has",
                        "an attacker or a projectile behind it - including their own. /kill and falling into the void",
                        "still work.")
                .push("creative_safety");

        // ENABLED is the master switch per its text. The two options below are separate booleans,
        // each defaulting to true.
        ENABLED = b.comment("Master switch. false = vanilla rules (bypass-invulnerability damage still hurts).")
                .define("enabled", true);

        // Below the world means 64 blocks under the lowest block. In a world whose lowest block is
        // at y -64, that is y -128.
        VOID_ONLY_BELOW_WORLD = b.comment(
                        "Some skills fake 'fell out of the world' damage with no attacker. With this on, that damage type",
                        "only hurts a creative or spectator player who really is below the world (64 blocks under the",
                        "lowest block), so the real void still kills. (Skills that then set health to 0 directly, such as",
                        "tensuramoreskills' World Erase, are not damage and are not covered by this section.)")
                .define("voidOnlyBelowWorld", true);

        // Stored under the key spiritualDamage, not under the field's name SPIRITUAL.
        SPIRITUAL = b.comment(
                        "Also block spiritual-HP damage that has an attacker. Tensura already does this for creative",
                        "players; this adds spectators.")
                .define("spiritualDamage", true);
        // Pops creative_safety so the next section is defined at the outer level.
        b.pop();
    }
}
