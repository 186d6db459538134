package com.syterio.utils.common.network;

import com.syterio.utils.common.CommonPlayer;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

/**
 * A packet of the syterio:main channel. The body is written by encode and read back by decode in
 * the same order.
 */
public interface ShbPacket {

    void encode(ShbPacketEncoder encoder);

    void decode(ShbPacketDecoder decoder);

    @FunctionalInterface
    interface PacketListener {
        void onPacket(ShbPacket packet, CommonPlayer player);
    }

    @FunctionalInterface
    interface TypedPacketListener<P extends ShbPacket> {
        void onPacket(P packet, CommonPlayer player);
    }
}
