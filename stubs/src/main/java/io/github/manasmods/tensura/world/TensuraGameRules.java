// Stand-in for Tensura's TensuraGameRules, written for this mod's calls.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class TensuraGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> TRULY_UNIQUE =
            GameRules.register("trulyUnique", GameRules.BooleanValue.create(false));
    public static final GameRules.Key<GameRules.BooleanValue> SKILL_GRIEFING =
            GameRules.register("skillGriefing", GameRules.BooleanValue.create(true));
    /** Percent of a skill's magicule cost that is charged. */
    public static final GameRules.Key<GameRules.IntegerValue> MP_SKILL_COST =
            GameRules.register("mpSkillCost", GameRules.IntegerValue.create(100));

    private TensuraGameRules() {}

    public static boolean canSkillGrief(Level level) { return level.getGameRules().getBoolean(SKILL_GRIEFING); }
}
