// Stand-in for Minecraft's MutableComponent, written for this mod's calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final Object contents;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(Object contents) {
        this.contents = contents;
    }

    @Override public Object getContents() { return contents; }

    @Override public String getString() {
        return contents instanceof TranslatableContents t ? t.resolve() : String.valueOf(contents);
    }

    @Override public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.style.addAll(style);
        return copy;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(List.of(formats));
        return this;
    }

    /**
     * The formats come back as a list copy here, whereas Minecraft's getStyle returns a Style
     * object.
     */
    public List<ChatFormatting> getStyle() { return List.copyOf(style); }

    /** Replaces the formatting with the style's colour. */
    public MutableComponent setStyle(Style newStyle) {
        style.clear();
        if (newStyle.getColor() != null) style.add(newStyle.getColor());
        return this;
    }

    @Override public String toString() { return getString(); }
}
