/*
 * Registry that maps each packet id string and each packet class to its ShbPacketType, so a
 * receiver can turn an incoming id into a factory and a sender can find the id for a packet class.
 * The public constants fill both maps as a side effect of static initialization, and the lookups
 * return whatever those registrations stored.
 */
package com.syterio.utils.common.network;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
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

import java.util.HashMap;
import java.util.Map;

public class ShbPackets {

    /**
     * Both maps must be declared above the constants: static fields initialize in textual order,
     * so moving them below would leave them null when register runs.
     */
    private static final Map<String, ShbPacketType<?>> BY_ID = new HashMap<>();
    private static final Map<Class<? extends ShbPacket>, ShbPacketType<?>> BY_CLASS = new HashMap<>();

    /**
     * Each constant registers itself during class initialization. Ids get the namespace prefix, so
     * "unknown" becomes "syterio:unknown".
     */
    public static final ShbPacketType<UnknownPacket> UNKNOWN        = register("unknown",               UnknownPacket.class,            UnknownPacket::new);
    public static final ShbPacketType<HelloClientPacketLegacy> HELLO_CLIENT_LEGACY = register("hello_client",           HelloClientPacketLegacy.class,            HelloClientPacketLegacy::new);
    public static final ShbPacketType<HelloServerPacket> HELLO_SERVER         = register("hello_server",            HelloServerPacket.class,     HelloServerPacket::new    );
    public static final ShbPacketType<ShowToastPacket> SHOW_TOAST           = register("show_toast",            ShowToastPacket.class,          ShowToastPacket::new);
    public static final ShbPacketType<UpsideDownPacket> UPSIDE_DOWN          = register("upside_down",           UpsideDownPacket.class,          UpsideDownPacket::new);
    public static final ShbPacketType<KeepTokenAlivePacket> KEEP_TOKEN_ALIVE    = register("keep_token_alive",            KeepTokenAlivePacket.class,          KeepTokenAlivePacket::new    );
    public static final ShbPacketType<OpenWebPacket> OPEN_WEB               = register("open_web",                    OpenWebPacket.class,          OpenWebPacket::new    );
    public static final ShbPacketType<HelloClientPacketV2> HELLO_CLIENT_V2         = register("hello_client_v2",           HelloClientPacketV2.class,            HelloClientPacketV2::new);
    public static final ShbPacketType<BanShbuPacket> BAN_SHBU         = register("ban_shbu",            BanShbuPacket.class,            BanShbuPacket::new    );
    public static final ShbPacketType<PlayersShbuStatusPacket> PLAYERS_SHBU      = register("players_shbu",            PlayersShbuStatusPacket.class,          PlayersShbuStatusPacket::new    );

    private static <P extends ShbPacket> ShbPacketType<P> register(
            String path,
            Class<P> clazz,
            PacketFactory<P> factory
    ) {
        String id = ShbUtilsCommon.NAMESPACE + ":" + path;
        ShbPacketType<P> type = new ShbPacketType<>(id, clazz, factory);
        // A second registration with the same id or class would replace the earlier entry in that
        // map.
        BY_ID.put(id, type);
        BY_CLASS.put(clazz, type);
        return type;
    }

    public static ShbPacketType<?> getById(String id) {
        // Returns null for an id that no constant registered, so callers must handle a missing
        // type.
        return BY_ID.get(id);
    }

    @SuppressWarnings("unchecked")
    public static <P extends ShbPacket> ShbPacketType<P> getByClass(Class<P> clazz) {
        // The unchecked cast holds because register stores each type under its own class; an
        // unregistered class yields null.
        return (ShbPacketType<P>) BY_CLASS.get(clazz);
    }

    @FunctionalInterface
    public interface PacketFactory<P extends ShbPacket> {
        /**
         * Builds a packet by reading its fields from the decoder; each constant passes the
         * packet's decoder-taking constructor.
         */
        P create(ShbPacketDecoder decoder);
    }

}
