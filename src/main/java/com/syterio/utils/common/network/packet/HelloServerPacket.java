package com.syterio.utils.common.network.packet;

/**
 * {@link ShbPacket Packet} used for handshake between "Server" (plugin) and "Client" (client's
 * mod)
 *
 */
public interface HelloServerPacket {

    /**
     * @return Plugin's version code
     */
    int getPluginVersionCode();

    /**
     * @return admin flag sent by the server
     */
    boolean isAdmin();

}
