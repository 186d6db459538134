/*
 * Pairs a packet's namespaced id and class with the factory that decodes it.
 */
package com.syterio.utils.common.network;

public record ShbPacketType<P extends ShbPacket>(String id, Class<P> clazz, ShbPackets.PacketFactory<P> factory) {
}
