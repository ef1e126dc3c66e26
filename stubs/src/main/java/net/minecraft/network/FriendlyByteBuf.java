// Stand-in for Minecraft 1.20.1 net.minecraft.network.FriendlyByteBuf: a byte buffer that writes and reads game values as real bytes.
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    /** An empty buffer for writing. */
    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    /** A buffer holding the given bytes, for reading. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    /** The bytes written so far (from the start, regardless of reads). */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    // ---- raw bytes ----

    private void ensure(int extra) {
        if (writerIndex + extra > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + extra));
        }
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] target) {
        if (readableBytes() < target.length) {
            throw new IndexOutOfBoundsException("need " + target.length + " bytes, " + readableBytes() + " readable");
        }
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    // ---- numbers (big endian) ----

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int value) {
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public short readShort() {
        return (short) ((readUnsignedByte() << 8) | readUnsignedByte());
    }

    public FriendlyByteBuf writeInt(int value) {
        writeShort(value >>> 16);
        return writeShort(value);
    }

    public int readInt() {
        return ((readShort() & 0xFFFF) << 16) | (readShort() & 0xFFFF);
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        return writeBytes(bytes);
    }

    public byte[] readByteArray() {
        // Has no size check; Minecraft rejects a length greater than the readable bytes with a
        // DecoderException before allocating.
        byte[] bytes = new byte[readVarInt()];
        readBytes(bytes);
        return bytes;
    }

    // ---- strings, enums, ids ----

    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            // Throws IllegalArgumentException where Minecraft throws Netty's EncoderException, and
            // Minecraft also rejects encodings longer than three bytes per allowed character.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return writeByteArray(text.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        // Reads the whole array before checking; Minecraft first checks the byte length against
        // three times the limit and throws DecoderException rather than IllegalArgumentException.
        String text = new String(readByteArray(), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than the maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(readUtf(MAX_STRING_LENGTH));
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.of(readLong());
    }

    // ---- collections ----

    /** writeCollection: the size as a VarInt, then each element. */
    public <T> void m_236828_(Collection<T> collection, Writer<T> writer) {
        writeVarInt(collection.size());
        for (T element : collection) writer.accept(this, element);
    }

    /** readList */
    public <T> List<T> m_236845_(Reader<T> reader) {
        int size = readVarInt();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(reader.apply(this));
        return list;
    }

    // ---- NBT and items ----

    /** writeNbt: binary NBT, or a single TAG_END byte for null. */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(Tag.TAG_END);
        try {
            NbtIo.write(tag, new DataOutputStream(asOutputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt: null when a TAG_END byte was written. */
    @Nullable
    public CompoundTag m_130260_() {
        if (readableBytes() > 0 && data[readerIndex] == Tag.TAG_END) {
            readerIndex++;
            return null;
        }
        try {
            // Sets no byte quota; Minecraft caps this read at 2097152 bytes of NBT, and wraps I/O
            // failures here and in writing in EncoderException rather than UncheckedIOException.
            return NbtIo.read(new DataInputStream(asInputStream()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: presence flag, item id, count, tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        // Writes the item id as a string; Minecraft writes the item's numeric registry id as a
        // VarInt and can leave out the tag depending on the item, so the bytes differ.
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        writeByte(stack.getCount());
        return m_130079_(stack.getTag());
    }

    /** readItem */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        // Reads the id as a string to match m_130055_, where Minecraft reads a VarInt registry id.
        Item item = BuiltInRegistries.f_257033_.m_7745_(m_130281_());
        int count = readByte();
        ItemStack stack = new ItemStack(item, count);
        stack.setTag(m_130260_());
        return stack;
    }

    private OutputStream asOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                writeByte(b);
            }
        };
    }

    private InputStream asInputStream() {
        return new InputStream() {
            @Override
            public int read() {
                return readerIndex < writerIndex ? readByte() & 0xFF : -1;
            }
        };
    }

    @FunctionalInterface
    public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> {
    }

    @FunctionalInterface
    public interface Reader<T> extends Function<FriendlyByteBuf, T> {
    }
}
