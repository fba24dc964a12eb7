// Stand-in for FML's ByteBufUtils (stubs/, not shipped): varints in 7-bit groups and UTF-8 strings with a varint length.
package net.minecraftforge.fml.common.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public final class ByteBufUtils {
    private ByteBufUtils() {}

    public static void writeVarInt(ByteBuf buf, int value, int maxSize) {
        int written = 0;
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
            // The bytes already written stay in buf when this throws; FML checks the size first
            // and writes nothing.
            if (++written >= maxSize) throw new IllegalArgumentException("varint longer than " + maxSize + " bytes");
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf, int maxSize) {
        int value = 0;
        for (int i = 0; i < maxSize; i++) {
            int b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("varint longer than " + maxSize + " bytes");
    }

    public static void writeUTF8String(ByteBuf buf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length, 3);
        buf.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf buf) {
        int length = readVarInt(buf, 3);
        String text = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + length);
        return text;
    }
}
