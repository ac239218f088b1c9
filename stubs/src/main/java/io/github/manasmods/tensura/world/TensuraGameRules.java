// Stand-in for Tensura's TensuraGameRules, written for this mod's calls.
package io.github.manasmods.tensura.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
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
    /** Whether players may fight each other in the Labyrinth. */
    public static final GameRules.Key<GameRules.BooleanValue> LABYRINTH_PVP =
            GameRules.register("labyrinthPvp", GameRules.BooleanValue.create(true));
    private static final ResourceKey<Level> LABYRINTH =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("tensura", "labyrinth"));

    private TensuraGameRules() {}

    public static boolean canSkillGrief(Level level) { return level.getGameRules().getBoolean(SKILL_GRIEFING); }

    /** True in the Labyrinth while its PvP rule is off, whoever the target and attacker are. */
    public static boolean isLabyrinthPvpOff(Level level, LivingEntity target, Entity attacker) {
        return level.dimension().equals(LABYRINTH) && !level.getGameRules().getBoolean(LABYRINTH_PVP);
    }
}
