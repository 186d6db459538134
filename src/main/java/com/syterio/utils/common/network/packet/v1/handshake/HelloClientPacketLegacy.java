package com.syterio.utils.common.network.packet.v1.handshake;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;
import com.syterio.utils.common.network.packet.HelloClientPacket;

/**
 * {@link ShbPacket Packet} used for handshake between "Server" (plugin) and "Client" (client's
 * mod)
 *
 */
public class HelloClientPacketLegacy implements ShbPacket, HelloClientPacket {

    private int modVersionCode;

    public HelloClientPacketLegacy(int modVersionCode) {
        this.modVersionCode = modVersionCode;
    }

    /**
     * Defaults the version code to VERSION_CODE, the same default the newer client hello uses.
     */
    public HelloClientPacketLegacy() {
        this.modVersionCode = ShbUtilsCommon.VERSION_CODE;
    }

    public HelloClientPacketLegacy(ShbPacketDecoder decoder) {
        decode(decoder);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        modVersionCode = d.getInt();
    }

    /**
     * The wire layout is only the version int, with no metadata, so getMeta returns the empty
     * default.
     */
    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(modVersionCode);
    }

    @Override
    public int getModVersionCode() {
        return modVersionCode;
    }
}
