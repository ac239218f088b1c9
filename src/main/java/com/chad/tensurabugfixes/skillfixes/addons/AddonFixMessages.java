/*
 * Builds six message keys from one shared prefix plus a fixed suffix, keeping them apart from the
 * Tensura key below.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

/** Translation keys for player-facing add-on fix messages. */
public final class AddonFixMessages {
    private AddonFixMessages() {}

    /**
     * Ends in a dot, so PREFIX + "boss_refused" gives
     * tensura_bugfixes.skillfixes.addons.boss_refused.
     */
    private static final String PREFIX = "tensura_bugfixes.skillfixes.addons.";

    /**
     * These are compile-time constants, so their values are copied into each class that reads
     * them.
     */
    public static final String PROTECTED_TARGET = PREFIX + "protected_target";
    public static final String NO_SKILL_PLUNDER = PREFIX + "no_skill_plunder";
    public static final String BOSS_REFUSED = PREFIX + "boss_refused";
    public static final String DUPLICATION_REFUSED = PREFIX + "duplication_refused";
    public static final String SUBSPACE_FULL = PREFIX + "subspace_full";
    public static final String ILLUSION_REFUND = PREFIX + "illusion_refund";

    /** Tensura's own key for a lack of aura. */
    public static final String TENSURA_LACK_AURA = "tensura.skill.lack_aura";
}
