/*
 * Reads packet fields in the order they were written, with a Netty ByteBuf implementation that
 * advances the buffer's reader index on every call. Strings, UUIDs and custom objects are built on
 * the primitive reads, so they consume the bytes the matching encoder methods produce.
 */
package com.syterio.utils.common.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public interface ShbPacketDecoder {

    int getInt();

    float getFloat();

    byte getByte();

    byte @Nullable [] getBytes();

    boolean getBoolean();

    long getLong();

    void skip();

    default @Nullable String getString() {
        byte[] bytes = getBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    default UUID getUUID() {
        // Java evaluates arguments left to right, so the most significant bits are read first,
        // matching the encoder's write order.
        return new UUID(getLong(), getLong());
    }

    default <T> T getObject(ObjectDecoder<T> decoder) {
        return decoder.decode(this);
    }


    @FunctionalInterface
    interface ObjectDecoder<T> {
        T decode(ShbPacketDecoder packet);
    }

    record ByteBufImpl(ByteBuf buf) implements ShbPacketDecoder {

        @Override
            public int getInt() {
                return buf.readInt();
            }

            @Override
            public float getFloat() {
                return buf.readFloat();
            }

            @Override
            public byte getByte() {
                return buf.readByte();
            }

            @Override
            public long getLong() {
                return buf.readLong();
            }

            @Override
            public boolean getBoolean() {
                return buf.readBoolean();
            }

            @Override
            public void skip() {
                // Discards every remaining readable byte, ending the packet.
                buf.skipBytes(buf.readableBytes());
            }

            @Override
            public byte[] getBytes() {
                // A 4-byte length prefix precedes the data, with -1 meaning null; a length of 5
                // with only 3 bytes left throws instead of reading past the buffer.
                int length = buf.readInt();
                if (length == -1) return null;
                if (length < 0 || length > buf.readableBytes()) {
                    throw new IllegalArgumentException("Invalid byte array length: " + length);
                }
                byte[] value = new byte[length];
                buf.readBytes(value);

                return value;
            }
        }

}
