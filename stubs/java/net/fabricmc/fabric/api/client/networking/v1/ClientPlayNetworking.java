// Stand-in for Fabric API's ClientPlayNetworking: keeps the receivers, sends through the connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Nothing here checks that the payload type was registered in PayloadTypeRegistry, whereas
        // Fabric API throws if it was not.
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> PlayPayloadHandler<T> getReceiver(CustomPacketPayload.Type<T> type) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(type);
    }

    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        connection.send(payload);
    }

    /**
     * Only client() is offered here; Fabric API's Context also gives player() and
     * responseSender().
     */
    public interface Context {
        Minecraft client();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
