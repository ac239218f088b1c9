/*
 * Declares five boolean switches under "jesters". Three are for Explosive Goodbye (real death,
 * ally filter and landed-only unlock counting), and two are for Chaos Theater and Curtain Call
 * (single aura charge and ally filter). define fills the fields, and each accessor passes its
 * field and a literal true to SkillFixesConfig.get. Defaults are written as literal true both in
 * define and in the accessors.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * ascension Imprisoned Jester and The Unbound Jester.
 */
public final class JestersSection {

    /**
     * Null until define runs. Key names differ from field names (REAL_DEATH is
     * explosiveGoodbyeRealDeath, SINGLE_CHARGE is chaosTheaterSingleCharge), so search by key when
     * tracing a setting from the file.
     */
    public static ModConfigSpec.BooleanValue REAL_DEATH;
    public static ModConfigSpec.BooleanValue GOODBYE_ALLY_FILTER;
    public static ModConfigSpec.BooleanValue COUNT_LANDED_ONLY;
    public static ModConfigSpec.BooleanValue SINGLE_CHARGE;
    public static ModConfigSpec.BooleanValue UNBOUND_ALLY_FILTER;

    public static final boolean DEF_REAL_DEATH = true;
    public static final boolean DEF_GOODBYE_ALLY_FILTER = true;
    public static final boolean DEF_COUNT_LANDED_ONLY = true;
    public static final boolean DEF_SINGLE_CHARGE = true;
    public static final boolean DEF_UNBOUND_ALLY_FILTER = true;

    private JestersSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // A one-line header comment comes first, then the push; every define up to the pop below
        // lands in jesters.
        b.comment("ascension Imprisoned Jester and The Unbound Jester.").push("jesters");
        REAL_DEATH = b.comment(
                        "Explosive Goodbye ends with a real death, the same one /kill gives: the death screen, drops (with",
                        "keepInventory off), death messages and every on-death effect (a totem cannot stop it, exactly as with /kill).",
                        "false = stock: health is set to 0 directly, no death event runs and, with keepInventory off, the whole",
                        "inventory is deleted instead of dropped. Default: true")
                .define("explosiveGoodbyeRealDeath", true);
        // The unboundJesterAllyFilter text points to this key's list of protected targets, so
        // edits to that list change what both descriptions mean.
        GOODBYE_ALLY_FILTER = b.comment(
                        "The Explosive Goodbye blast skips protected targets: creative/spectator players, your own pets,",
                        "subordinates and summons, allies and FTB party members, and every player while server PvP is off.",
                        "false = stock. Default: true")
                .define("explosiveGoodbyeAllyFilter", true);
        COUNT_LANDED_ONLY = b.comment(
                        "Explosive Goodbye counts toward The Unbound Jester's 'spirit damage dealt' unlock only when its spiritual",
                        "hit actually lands (not on armor stands, immune or creative targets). false = stock. Default: true")
                .define("explosiveGoodbyeCountLandedOnly", true);
        SINGLE_CHARGE = b.comment(
                        "Chaos Theater charges its aura cost (5% of max aura per pulse) once. Stock charges it twice per pulse",
                        "(-60,000 instead of -30,000 at 600,000 max aura). Default: true")
                .define("chaosTheaterSingleCharge", true);
        UNBOUND_ALLY_FILTER = b.comment(
                        "Chaos Theater and Curtain Call skip protected targets (see explosiveGoodbyeAllyFilter). false = stock.",
                        "Default: true")
                .define("unboundJesterAllyFilter", true);
        b.pop();
    }

    /**
     * Five accessors, one per key, each falling back to true like the matching define.
     */
    public static boolean realDeath() { return SkillFixesConfig.get(REAL_DEATH, true); }
    public static boolean goodbyeAllyFilter() { return SkillFixesConfig.get(GOODBYE_ALLY_FILTER, true); }
    public static boolean countLandedOnly() { return SkillFixesConfig.get(COUNT_LANDED_ONLY, true); }
    public static boolean singleCharge() { return SkillFixesConfig.get(SINGLE_CHARGE, true); }
    public static boolean unboundAllyFilter() { return SkillFixesConfig.get(UNBOUND_ALLY_FILTER, true); }
}
