// Stand-in for Tensura's DamagingHandler, written for this mod's calls: only a mixin target here (its elemental
// damage boost).
package io.github.manasmods.tensura.handler;

public final class DamagingHandler {
    private DamagingHandler() {}
}
