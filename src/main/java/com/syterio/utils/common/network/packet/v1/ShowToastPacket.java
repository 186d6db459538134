/*
 * Packet that carries one string to be shown as a toast; its wire form is that single string,
 * written by encode and read back by decode.
 */
package com.syterio.utils.common.network.packet.v1;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

/**
 * {@link ShbPacket Message} containing text to show as a toast
 *
 */
public class ShowToastPacket implements ShbPacket {

    private String content;

    public ShowToastPacket(String content) {
        this.content = content;
    }

    /**
     * Builds the packet straight from the stream, so decode must read exactly what encode wrote.
     */
    public ShowToastPacket(ShbPacketDecoder d) {
        decode(d);
    }

    public String getContent() {
        return content;
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        content = d.getString();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(content);
    }
}
