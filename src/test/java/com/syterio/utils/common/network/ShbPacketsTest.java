/*
 * Checks the ShbPackets registry and the wire format through round trips. encode writes the type
 * id string and then the packet body. decode reads the id back, looks up the type and builds the
 * packet with the type's factory. Each sample is compared field by field through reflection, then
 * by encoding it again. Other tests cover unregistered ids, how the unknown type skips a body, the
 * -1 null-string marker and rejected lengths.
 */
package com.syterio.utils.common.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;
import com.syterio.utils.common.network.packet.HelloMeta;
import com.syterio.utils.common.network.packet.v1.ShowToastPacket;
import com.syterio.utils.common.network.packet.v1.UnknownPacket;
import com.syterio.utils.common.network.packet.v1.handshake.HelloClientPacketLegacy;
import com.syterio.utils.common.network.packet.v2.HelloServerPacket;
import com.syterio.utils.common.network.packet.v2.UpsideDownPacket;
import com.syterio.utils.common.network.packet.v3.KeepTokenAlivePacket;
import com.syterio.utils.common.network.packet.v3.OpenWebPacket;
import com.syterio.utils.common.network.packet.v4.BanShbuPacket;
import com.syterio.utils.common.network.packet.v4.HelloClientPacketV2;
import com.syterio.utils.common.network.packet.v4.PlayersShbuStatusPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ShbPacketsTest {
    /**
     * A fixed UUID keeps the encoded bytes the same on every run.
     */
    private static final UUID PLAYER = UUID.fromString("0f3c2a4e-1b2d-4c5e-8f90-123456789abc");

    /**
     * One sample per registered type except UNKNOWN. The count check at the end of the first test
     * relies on this. The non-ASCII strings check that multi-byte characters survive.
     */
    private static List<ShbPacket> samples() {
        return List.of(
                new HelloClientPacketLegacy(9),
                new HelloServerPacket(9, new HelloMeta(Map.of("token", "tök"))),
                new ShowToastPacket("Привет, мир"),
                new UpsideDownPacket(PLAYER, true),
                new KeepTokenAlivePacket("token-2", "Steve", PLAYER),
                new OpenWebPacket("http://localhost/page?a=1"),
                new HelloClientPacketV2(9, new HelloMeta(Map.of("client", "fabric"))),
                new BanShbuPacket("spam"),
                new PlayersShbuStatusPacket(List.of(PLAYER, new UUID(1, 2)), PlayersShbuStatusPacket.Status.WITHOUT_MOD));
    }

    private static byte[] encode(ShbPacket packet) {
        // The id is written with put and read back by getString in decode, so the two must use the
        // same string format.
        ShbPacketEncoder encoder = new ShbPacketEncoder.ByteBufImpl(Unpooled.buffer());
        encoder.put(ShbPackets.getByClass(packet.getClass()).id());
        packet.encode(encoder);
        return encoder.toBytes();
    }

    private static ShbPacket decode(byte[] bytes) {
        ShbPacketDecoder decoder = new ShbPacketDecoder.ByteBufImpl(Unpooled.wrappedBuffer(bytes));
        // getById returns null for an unregistered id, so this helper is only given bytes that
        // start with a registered one.
        return ShbPackets.getById(decoder.getString()).factory().create(decoder);
    }

    @Test
    void everyPacketIsFoundByIdAndClassAndSurvivesTheWire() throws IllegalAccessException {
        for (ShbPacket packet : samples()) {
            ShbPacketType<?> type = ShbPackets.getByClass(packet.getClass());
            assertSame(type, ShbPackets.getById(type.id()));
            assertEquals(packet.getClass(), type.clazz());

            ShbPacket back = decode(encode(packet));
            assertEquals(packet.getClass(), back.getClass());
            for (Field field : packet.getClass().getDeclaredFields()) {
                // Static fields and HelloMeta fields are left out of the equality check. The byte
                // comparison below still covers them.
                if (Modifier.isStatic(field.getModifiers()) || field.getType() == HelloMeta.class) continue;
                field.setAccessible(true);
                assertEquals(field.get(packet), field.get(back), packet.getClass().getSimpleName() + "." + field.getName());
            }
            // Encoding the decoded packet must give the same bytes as the original, which also
            // checks the fields skipped above.
            assertArrayEquals(encode(packet), encode(back), packet.getClass().getSimpleName());
        }
        // Every registered type has a sample, unknown aside.
        assertEquals("syterio:unknown", ShbPackets.UNKNOWN.id());
        // Counts public fields whose declared type is exactly ShbPacketType. Adding a type without
        // a sample makes this fail: nine samples plus UNKNOWN gives ten.
        assertEquals(samples().size() + 1, countRegistered());
    }

    private static long countRegistered() {
        return Arrays.stream(ShbPackets.class.getFields()).filter(f -> f.getType() == ShbPacketType.class).count();
    }

    @Test
    void helloMetaAndNullStringsKeepTheirValues() {
        // This constructor stores the token under "token" in the meta. The plugin version code
        // comes back as 9 without being passed.
        HelloServerPacket hello = (HelloServerPacket) decode(encode(new HelloServerPacket(true, "abc")));
        assertEquals("abc", hello.getMeta().get("token"));
        assertEquals(true, hello.isAdmin());
        assertEquals(9, hello.getPluginVersionCode());

        // A null URL travels as the -1 length marker and decodes back to null, not an empty
        // string.
        OpenWebPacket nullUrl = (OpenWebPacket) decode(encode(new OpenWebPacket((String) null)));
        assertNull(nullUrl.getUrl());
    }

    @Test
    void anUnregisteredIdHasNoTypeAndItsBodyIsSkippedAsUnknown() {
        assertNull(ShbPackets.getById("syterio:no_such_packet"));
        // Ids must match in full, namespace included. A bare "show_toast" finds nothing.
        assertNull(ShbPackets.getById("show_toast"));

        // A 12-byte body: 4 for the int and 8 for the long. Skipping must consume all of it.
        ByteBuf body = Unpooled.buffer().writeInt(42).writeLong(7L);
        ShbPacket unknown = ShbPackets.UNKNOWN.factory().create(new ShbPacketDecoder.ByteBufImpl(body));
        assertInstanceOf(UnknownPacket.class, unknown);
        assertEquals(0, body.readableBytes());

        ShbPacketEncoder encoder = new ShbPacketEncoder.ByteBufImpl(Unpooled.buffer());
        unknown.encode(encoder);
        // An unknown packet encodes no body bytes at all.
        assertEquals(0, encoder.toBytes().length);
    }

    @Test
    void aLengthPastTheReadableBytesOrBelowMinusOneIsRefused() {
        // A length of 1000 with only 10 readable bytes is refused before any read past the buffer.
        ShbPacketDecoder tooLong = new ShbPacketDecoder.ByteBufImpl(Unpooled.buffer().writeInt(1000).writeBytes(new byte[10]));
        assertThrows(IllegalArgumentException.class, tooLong::getString);

        // -1 is the only negative length allowed, as the null marker. -2 is refused.
        ShbPacketDecoder negative = new ShbPacketDecoder.ByteBufImpl(Unpooled.buffer().writeInt(-2));
        assertThrows(IllegalArgumentException.class, negative::getBytes);

        ShbPacketDecoder nullMarker = new ShbPacketDecoder.ByteBufImpl(Unpooled.buffer().writeInt(-1));
        assertNull(nullMarker.getString());
    }
}
