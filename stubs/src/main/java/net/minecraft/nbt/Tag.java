// Stand-in for Minecraft's NBT Tag, written for this mod's calls: the type ids and the common base.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;
    /** Any number, for {@code contains(key, TAG_ANY_NUMERIC)}. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    /** The type id of a stored value: a Tag, or a number, string or int array held directly. */
    static int idOf(Object value) {
        if (value instanceof Tag tag) return tag.getId();
        if (value instanceof Byte) return TAG_BYTE;
        if (value instanceof Integer) return TAG_INT;
        if (value instanceof Long) return TAG_LONG;
        if (value instanceof Double) return TAG_DOUBLE;
        if (value instanceof String) return TAG_STRING;
        if (value instanceof int[]) return TAG_INT_ARRAY;
        return 0;
    }
}
