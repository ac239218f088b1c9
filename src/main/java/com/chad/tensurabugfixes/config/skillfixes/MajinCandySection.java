/*
 * Configures the majin_candy section, which defines one real key, targetFilter, read through
 * SkillFixesConfig. The other three settings get no spec entry here: define sets their fields to
 * null. bossExempt, maxTargetEpRatio and plunderableOnly read those settings from the rebalanced
 * namespace through ForeignConfig instead, passing the DEF_ constants as fallbacks.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MajinCandySection {
    /**
     * Passed to no spec entry in this class, because targetFilter() and define both use a literal
     * true.
     */
    public static final boolean DEF_TARGET_FILTER = true;
    public static final boolean DEF_BOSS_EXEMPT = true;
    public static final double DEF_MAX_TARGET_EP_RATIO = 0.5;
    public static final boolean DEF_PLUNDERABLE_ONLY = true;
    public static ModConfigSpec.BooleanValue TARGET_FILTER;
    public static ModConfigSpec.BooleanValue BOSS_EXEMPT;
    /**
     * Left null by define, so read the ratio through maxTargetEpRatio() and never through this
     * field.
     */
    public static ModConfigSpec.DoubleValue MAX_TARGET_EP_RATIO;
    public static ModConfigSpec.BooleanValue PLUNDERABLE_ONLY;

    /* Read from the rebalanced config (see ForeignConfig). */
    public static boolean bossExempt() {
        // ForeignConfig.read keys on the "rebalanced" namespace, this class name and the field
        // name. Renaming the class or a field changes which value is read.
        return ForeignConfig.read("rebalanced", "MajinCandySection", "BOSS_EXEMPT", DEF_BOSS_EXEMPT).booleanValue();
    }
    /**
     * Reads MAX_TARGET_EP_RATIO from the rebalanced namespace, passing 0.5
     * (DEF_MAX_TARGET_EP_RATIO) as the fallback.
     */
    public static double maxTargetEpRatio() {
        return ForeignConfig.read("rebalanced", "MajinCandySection", "MAX_TARGET_EP_RATIO", DEF_MAX_TARGET_EP_RATIO).doubleValue();
    }
    /**
     * Reads PLUNDERABLE_ONLY the same way, passing true as the fallback.
     */
    public static boolean plunderableOnly() {
        return ForeignConfig.read("rebalanced", "MajinCandySection", "PLUNDERABLE_ONLY", DEF_PLUNDERABLE_ONLY).booleanValue();
    }

    private MajinCandySection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("ascension Evil Majin (mode 1, every creature within 12 blocks) and Bubble Majin (mode 1, the creature you",
                        "look at) turn creatures into Majin Candy: the creature is deleted outright (no death, no drops) and the",
                        "candy carries 5% / 3% of its EP and its skills. Stock, that included your own pets and subordinates,",
                        "other players' named pets, villagers and armor stands, and Unique skills.")
                .push("majin_candy");
        // The key stored in the file is targetFilter. The long text only becomes the TOML comment
        // and changes no behaviour.
        TARGET_FILTER = b.comment("Candy never takes: creative/spectator players; you, your pets, subordinates and summons; allies and FTB",
                        "party members; players while PvP is off; ANY creature somebody owns (other players' pets and",
                        "subordinates); villagers, wandering traders and armor stands; #tensura:no_skill_plunder types (players,",
                        "protected bosses). Candy Beam tells you why. false = stock. Default: true")
                .define("targetFilter", true);
        // These three fields are set to null rather than defined, so this section writes no keys
        // for them. Dereferencing any of them would throw NullPointerException, which is why the
        // ForeignConfig getters above are the only way to read these settings.
        BOSS_EXEMPT = null;
        MAX_TARGET_EP_RATIO = null;
        PLUNDERABLE_ONLY = null;
        // Closes majin_candy. Without this pop, the keys of the next section defined on the same
        // builder would be nested under it.
        b.pop();
    }

    /** Candy skips protected targets. */
    public static boolean targetFilter() { return SkillFixesConfig.get(TARGET_FILTER, true); }
}
