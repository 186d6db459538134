/*
 * Carries the shared ShbPacket model over Fabric client networking, using one custom payload type
 * on the ShbUtilsCommon.CHANEL channel. On the wire each packet is its type id string followed by
 * the packet's own encoded fields; decoding reads the id first to choose a factory. The
 * constructor registers the codec for both directions and a global client receiver. That receiver
 * resolves the packet's type from its class and calls the untyped listeners first, then the typed
 * ones, stored for that type. sendPacket wraps a packet in the same payload record.
 */
package com.syterio.utils.impl;

import com.syterio.utils.common.CommonPlayer;
import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.ShbPacketType;
import com.syterio.utils.common.network.ShbPackets;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;
import com.syterio.utils.common.network.packet.v1.UnknownPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.SkipPacketDecoderException;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FabricClientService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FabricClientService.class);

    /**
     * Every packet uses this one payload type; packets are told apart only by the id string
     * written first.
     */
    private static final CustomPacketPayload.Type<ShbPacketWrapper> TYPE = new CustomPacketPayload.Type<>(Identifier.parse(ShbUtilsCommon.CHANEL));

    private static final StreamCodec<RegistryFriendlyByteBuf, ShbPacketWrapper> CODEC = StreamCodec.of((buf, payload) -> {
        final ShbPacketType<?> packetType = ShbPackets.getByClass(payload.packet.getClass());
        final ShbPacketEncoder encoder = new ShbPacketEncoder.ByteBufImpl(buf);
        // The id goes first so the decoder can choose the matching factory before reading any
        // fields.
        encoder.put(packetType.id());
        payload.packet.encode(encoder);
    }, buf -> {
        final ShbPacketDecoder decoder = new ShbPacketDecoder.ByteBufImpl(buf);
        // The id is read outside the try block, so a failure while reading it is not wrapped
        // below.
        final String id = decoder.getString();

        LOGGER.debug("Receiving packet with id: {}", id);

        try {
            final ShbPacketType<?> type = ShbPackets.getById(id);
            // An id with no registered type becomes an UnknownPacket, which is built from the rest
            // of the decoder.
            final ShbPacket packet = type != null ? type.factory().create(decoder) : new UnknownPacket(decoder);
            return new ShbPacketWrapper(packet);
        } catch (final Exception e) {
            // Any exception from the factory or from UnknownPacket is rethrown as
            // SkipPacketDecoderException.
            throw new SkipPacketDecoderException(e);
        }
    });

    /**
     * Listener lists are keyed by packet type. Lists are created on first registration and only
     * appended to, so one listener registered twice runs twice.
     */
    private final HashMap<ShbPacketType<?>, List<ShbPacket.PacketListener>> untypedListeners = new HashMap<>();
    private final HashMap<ShbPacketType<?>, List<ShbPacket.TypedPacketListener<?>>> typedListeners = new HashMap<>();

    public FabricClientService() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);

        ClientPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            final ShbPacket packet = payload.packet();
            final ShbPacketType<?> packetType = ShbPackets.getByClass(packet.getClass());
            // The local player is read when each packet arrives and wrapped in a new CommonPlayer
            // every time.
            final CommonPlayer player = wrap(Minecraft.getInstance().player);

            final List<ShbPacket.PacketListener> listeners = this.untypedListeners.get(packetType);
            if (listeners != null) listeners.forEach(l -> l.onPacket(packet, player));

            final List<ShbPacket.TypedPacketListener<?>> typedList = this.typedListeners.get(packetType);
            // Typed listeners run after every untyped listener for the same type.
            if (typedList != null) typedList.forEach(l -> this.invokeListener(l, packet, player));
        });
    }

    /**
     * The unchecked cast depends on the typed registerListener storing each listener under the
     * ShbPacketType of its own packet class A.
     */
    @SuppressWarnings("unchecked")
    private <T extends ShbPacket> void invokeListener(final ShbPacket.TypedPacketListener<T> listener, final ShbPacket packet, final CommonPlayer player) {
        listener.onPacket((T) packet, player);
    }

    public void sendPacket(ShbPacket packet) {
        ClientPlayNetworking.send(new ShbPacketWrapper(packet));
    }

    public void registerListener(ShbPacket.PacketListener listener, ShbPacketType<?>... packets) {
        for (final ShbPacketType<?> type : packets) {
            // One untyped listener can be added under several types in a single call.
            untypedListeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
        }
    }

    public <A extends ShbPacket> void registerListener(ShbPacket.TypedPacketListener<A> listener, ShbPacketType<A> type) {
        typedListeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
    }

    /**
     * The returned object reads from the given player on each call. hasPermission returns true for
     * any permission string.
     */
    private static CommonPlayer wrap(final Player player) {
        return new CommonPlayer() {
            @Override
            public UUID getUuid() {
                return player.getUUID();
            }

            @Override
            public String getName() {
                return player.getName().getString();
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
    }

    private record ShbPacketWrapper(CustomPacketPayload.Type<ShbPacketWrapper> type, ShbPacket packet) implements CustomPacketPayload {
        /**
         * This constructor fills in the shared TYPE, so callers pass only the packet.
         */
        public ShbPacketWrapper(ShbPacket packet) {
            this(TYPE, packet);
        }
    }
}
