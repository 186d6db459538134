package com.syterio.utils.common.network.packet;

/**
 * {@link ShbPacket Packet} used for handshake between "Server" (plugin) and "Client" (client's
 * mod)
 *
 */
public interface HelloClientPacket {

    /**
     * @return Mod's version code
     */
    int getModVersionCode();

    /**
     * Packets that carry no metadata fall back to the shared empty instance.
     */
    default HelloMeta getMeta() {
        return HelloMeta.EMPTY;
    }

}
