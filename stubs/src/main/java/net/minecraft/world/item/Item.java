// Stand-in for Minecraft's Item, written for this mod's calls: a kind of item.
package net.minecraft.world.item;

public class Item {
    /**
     * Properties are ignored here, unlike the game's Item, which takes its settings from them.
     */
    public Item(Properties properties) {
    }

    public static class Properties {
    }
}
