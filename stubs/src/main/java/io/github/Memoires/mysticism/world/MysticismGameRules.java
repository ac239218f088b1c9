// Stand-in for mysticism's MysticismGameRules, written for this mod's calls.
package io.github.Memoires.mysticism.world;

import net.minecraft.world.level.GameRules;

public final class MysticismGameRules {
    /** Whether learning a Unique skill costs Soul Energy. */
    public static final GameRules.Key<GameRules.BooleanValue> UNIQUE_SE_COST =
            GameRules.register("uniqueSECost", GameRules.BooleanValue.create(true));

    private MysticismGameRules() {}
}
