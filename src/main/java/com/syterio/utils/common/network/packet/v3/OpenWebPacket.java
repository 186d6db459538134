/*
 * Packet carrying a single URL string, written by encode and read back by decode.
 */
package com.syterio.utils.common.network.packet.v3;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

public class OpenWebPacket implements ShbPacket {

    /**
     * Both constructors replace the empty default; the string constructor stores whatever it is
     * given, including null.
     */
    private String url = "";

    public OpenWebPacket(String url) {
        this.url = url;
    }

    public OpenWebPacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder decoder) {
        this.url = decoder.getString();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(url);
    }

    public String getUrl() {
        return url;
    }
}
