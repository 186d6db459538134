// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    /**
     * Only the play-phase registries exist here; Fabric API also has configuration-phase ones.
     */
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>("serverbound");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>("clientbound");

    private final Map<Identifier, Entry<B, ?>> types = new HashMap<>();
    private final String direction;

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Returns nothing here, unlike Fabric API's register, which returns the type paired with its
     * codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (types.containsKey(type.id())) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered!");
        }
        types.put(type.id(), new Entry<>(type, codec));
        System.out.println("[fabric] payload " + type.id() + " registered " + direction);
    }

    public Entry<B, ?> get(Identifier id) {
        return types.get(id);
    }

    public record Entry<B, T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
    }
}
