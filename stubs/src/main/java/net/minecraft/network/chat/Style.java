// Stand-in for Minecraft's Style, written for this mod's calls: the colour of a piece of chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final ChatFormatting color;

    private Style(ChatFormatting color) {
        this.color = color;
    }

    public Style withColor(ChatFormatting color) { return new Style(color); }

    /** The colour, or null for none. */
    public ChatFormatting getColor() { return color; }
}
