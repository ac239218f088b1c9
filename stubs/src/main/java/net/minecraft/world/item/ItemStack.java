// Stand-in for Minecraft's ItemStack, written for this mod's calls: an item held or worn.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    public boolean isEmpty() { return item == null; }
}
