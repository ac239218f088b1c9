// Stand-in for Minecraft's Pack, written for this mod's calls.
package net.minecraft.server.packs.repository;

public final class Pack {
    private Pack() {}

    public enum Position { TOP, BOTTOM }
}
