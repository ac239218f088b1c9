// Stand-in for Tensura's TensuraRace, written for this mod's calls: a Tensura race, which may awaken.
package io.github.manasmods.tensura.race;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;

public class TensuraRace extends ManasRace {
    /** The race this one becomes on awakening (True Demon Lord or True Hero); each race names its own, none here. */
    public ManasRace getAwakeningEvolution(ManasRaceInstance instance, LivingEntity entity) { return null; }
}
