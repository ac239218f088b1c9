/*
 * Defines the satella_forced_damage group with two boolean toggles, both defaulting to true. Each
 * toggle has a getter that reads its handle via SkillFixesConfig.get with true as the fallback.
 * define must be called on the builder before the handles hold spec values.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SatellaForcedDamageSection {

    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue FORCED_DAMAGE_GUARD;

    private SatellaForcedDamageSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "tensuramoreskills Witch of Envy Satella, Satella (Devouring Shadows) and Elfaria, the Hallowed Icemaiden.",
                "Their damage helpers first deal normal damage and, when that did nothing, lower health directly (and call",
                "die()), which ignores every protection. Damage numbers are unchanged.").push("satella_forced_damage");
        // Stored under the key targetFilter. This handle and FORCED_DAMAGE_GUARD are independent,
        // so either can be on while the other is off.
        TARGET_FILTER = b.comment(
                "Their area and target checks also skip protected targets: the caster's own pets, subordinates and summons,",
                "teammates, FTB party members and allies, and every player while server PvP is off (creative/spectator",
                "players were already skipped). false = stock. Default: true")
                .define("targetFilter", true);
        FORCED_DAMAGE_GUARD = b.comment(
                "The damage helpers never touch a protected target (as above, plus creative/spectator players) or a creature",
                "marked Invulnerable. This also covers the Shadow Hand hold, which locks onto whatever is under the",
                "crosshair. false = stock. Default: true")
                .define("forcedDamageGuard", true);
        b.pop();
    }

    /**
     * The fallback passed here, true, equals the define default of both entries.
     */
    public static boolean targetFilter() { return SkillFixesConfig.get(TARGET_FILTER, true); }

    public static boolean forcedDamageGuard() { return SkillFixesConfig.get(FORCED_DAMAGE_GUARD, true); }
}
