// Stand-in for Minecraft's connection to a server (no sockets): plugin-channel bytes from the server
// are decoded by the clientbound codec registered for the channel and handed to the receiver on the
// game thread; payloads that the client sends are encoded by the serverbound codec and handed to the
// server as bytes.
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.SkipPacketDecoderException;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final BiConsumer<Identifier, byte[]> server;

    public ClientPacketListener(Minecraft minecraft, BiConsumer<Identifier, byte[]> server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    /**
     * Called on the network side with what the server sent on a plugin channel.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void receive(Identifier channel, byte[] body) {
        PayloadTypeRegistry.Entry<RegistryFriendlyByteBuf, ?> entry = PayloadTypeRegistry.clientboundPlay().get(channel);
        if (entry == null) {
            System.out.println("[connection] no codec for channel " + channel + ", ignored");
            return;
        }
        CustomPacketPayload payload;
        try {
            payload = (CustomPacketPayload) ((StreamCodec) entry.codec()).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(body)));
        } catch (SkipPacketDecoderException e) {
            System.out.println("[connection] skipped a packet on " + channel + ": " + e.getCause());
            return;
        } catch (RuntimeException e) {
            System.out.println("[connection] lost: failed to decode a packet on " + channel + ": " + e);
            minecraft.execute(minecraft::disconnect);
            return;
        }
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.getReceiver(entry.type());
        if (handler == null) {
            System.out.println("[connection] no receiver for channel " + channel + ", ignored");
            return;
        }
        ClientPlayNetworking.Context context = () -> minecraft;
        minecraft.execute(() -> handler.receive(payload, context));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(CustomPacketPayload payload) {
        Identifier channel = payload.type().id();
        PayloadTypeRegistry.Entry<RegistryFriendlyByteBuf, ?> entry = PayloadTypeRegistry.serverboundPlay().get(channel);
        if (entry == null) {
            throw new IllegalArgumentException("Payload " + channel + " is not registered for sending");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec) entry.codec()).encode(buf, payload);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        server.accept(channel, bytes);
    }
}
