// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag: one NBT value (the binary NBT types the callers use).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    default String getAsString() {
        return toString();
    }
}
