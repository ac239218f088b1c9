// Stand-in for Tensura's RaceHelper, written for this mod's calls: only a mixin target here (race awakening).
package io.github.manasmods.tensura.race;

public final class RaceHelper {
    private RaceHelper() {}
}
