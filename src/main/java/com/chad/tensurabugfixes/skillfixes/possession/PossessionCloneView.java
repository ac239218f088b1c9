package com.chad.tensurabugfixes.skillfixes.possession;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

/**
 * Read-only view of a clone entity's possession-related state.
 */
public interface PossessionCloneView {
    /** The clone's life limit, in ticks. */
    int tensuraRebalanced$life();
    /** The clone's {@code isStatic} flag. */
    boolean tensuraRebalanced$isStatic();
    /** The clone's {@code isIllusion} flag. */
    boolean tensuraRebalanced$isIllusion();
    /** The skill instance the clone carries. */
    ManasSkillInstance tensuraRebalanced$skill();
    /** True when the clone carries a player profile. */
    boolean tensuraRebalanced$hasPlayerProfile();
    /** Removes the clone while dropping its gear. */
    void tensuraRebalanced$removeDroppingGear();
}
