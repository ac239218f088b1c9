// Stand-in for Minecraft's Component (chat text), written for this mod's calls.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** The contents: a literal String or a {@link TranslatableContents}. */
    Object getContents();

    /** The plain text, with translation keys looked up in the mods' English language files. */
    String getString();

    MutableComponent copy();
}
