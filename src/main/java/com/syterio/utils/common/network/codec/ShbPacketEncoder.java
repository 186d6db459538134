/*
 * Writes packet fields through chained put calls into a Netty ByteBuf, then hands the result out
 * as a byte array with toBytes and frees the buffer with release. Composite values reduce to
 * primitive puts in the layout ShbPacketDecoder reads back.
 */
package com.syterio.utils.common.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public interface ShbPacketEncoder {

    ShbPacketEncoder put(int value);

    ShbPacketEncoder put(float value);

    ShbPacketEncoder put(byte value);

    ShbPacketEncoder put(boolean value);

    ShbPacketEncoder put(byte @Nullable [] value);

    ShbPacketEncoder put(long value);

    byte[] toBytes();

    void release();

    default ShbPacketEncoder put(String value) {
        // A null string is written as the length -1, which the decoder's getBytes turns back into
        // null; "hi" becomes the int 2 followed by two bytes, six bytes in all.
        if (value == null) return put(-1);
        return put(value.getBytes(StandardCharsets.UTF_8));
    }

    default ShbPacketEncoder put(UUID value) {
        // A null UUID writes no bytes; otherwise two longs, most significant first.
        if (value == null) return this;
        return put(value.getMostSignificantBits()).put(value.getLeastSignificantBits());
    }

    default ShbPacketEncoder put(Encodable value) {
        // Lets an object write its own fields into this encoder, then returns this for chaining.
        value.encode(this);
        return this;
    }

    @FunctionalInterface
    interface Encodable {
        void encode(ShbPacketEncoder packet);
    }

    // =========================
    // ByteBuf implementation
    // =========================

    record ByteBufImpl(ByteBuf buf) implements ShbPacketEncoder {

        @Override
            public ShbPacketEncoder put(int value) {
                buf.writeInt(value);
                return this;
            }

            @Override
            public ShbPacketEncoder put(float value) {
                buf.writeFloat(value);
                return this;
            }

            @Override
            public ShbPacketEncoder put(byte value) {
                buf.writeByte(value);
                return this;
            }

            @Override
            public ShbPacketEncoder put(long value) {
                buf.writeLong(value);
                return this;
            }

            @Override
            public ShbPacketEncoder put(boolean value) {
                buf.writeBoolean(value);
                return this;
            }

            @Override
            public ShbPacketEncoder put(byte @Nullable [] value) {
                buf.writeInt(value.length);
                buf.writeBytes(value);
                return this;
            }

            @Override
            public byte[] toBytes() {
                // Reading advances the reader index, so a second call with no new writes returns
                // an empty array.
                byte[] bytes = new byte[buf.readableBytes()];
                buf.readBytes(bytes);
                return bytes;
            }

            @Override
            public void release() {
                // Decrements the buffer's reference count; toBytes should come first, as a fully
                // released buffer can no longer be read.
                buf.release();
            }
        }
}
