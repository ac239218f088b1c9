// Stand-in for trnightmare's NightmareSkillModeTune, written for this mod's calls: the tuning of one skill mode.
package com.github.hvnbael.trnightmare.config.ability.skill;

public class NightmareSkillModeTune {
    /** The magicules one use of the mode costs. */
    public double magiculeCost;
}
