package com.syterio.utils.common.network.packet.v1;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

/**
 * Stands for a packet whose id nobody registered. Its body is skipped, so it carries nothing.
 */
public class UnknownPacket implements ShbPacket {

    public UnknownPacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        d.skip();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
    }
}
