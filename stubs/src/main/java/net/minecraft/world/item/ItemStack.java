// Stand-in for Minecraft's ItemStack, written for this mod's calls: an item held or worn.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no count, unlike the game's ItemStack.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    public boolean isEmpty() { return item == null; }

    /** The item's name: the translation key made from its registered id, as the game names items. */
    public Component getHoverName() {
        ResourceLocation id = item == null ? null : BuiltInRegistries.ITEM.getKey(item);
        return id == null ? Component.literal("") : Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }
}
