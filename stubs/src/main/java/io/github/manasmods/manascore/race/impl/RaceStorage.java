// Stand-in for ManasCore's race storage, written for this mod's calls: the race one entity has.
package io.github.manasmods.manascore.race.impl;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import java.util.Optional;

public class RaceStorage {
    private ManasRaceInstance race;

    public Optional<ManasRaceInstance> getRace() { return Optional.ofNullable(race); }

    /** Gives the entity a race (null for none), as choosing or evolving a race does. */
    public void setRace(ManasRaceInstance race) { this.race = race; }
}
