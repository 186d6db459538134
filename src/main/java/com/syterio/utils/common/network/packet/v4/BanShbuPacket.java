/*
 * Packet carrying one reason string; encode writes it and decode reads it back.
 */
package com.syterio.utils.common.network.packet.v4;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

public class BanShbuPacket implements ShbPacket {

    /**
     * Package-private field, set by either constructor and not exposed through a getter.
     */
    String reason;

    public BanShbuPacket(String reason) {
        this.reason = reason;
    }

    public BanShbuPacket(ShbPacketDecoder d) {
        this.decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        this.reason = d.getString();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(reason);
    }
}
