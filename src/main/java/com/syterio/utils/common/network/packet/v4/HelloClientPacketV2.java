/*
 * Client side of the newer handshake: a mod version code followed by a HelloMeta map, encoded and
 * decoded in that order. The legacy client hello has no metadata and falls back to
 * HelloMeta.EMPTY. This packet carries its own meta and returns it from getMeta.
 */
package com.syterio.utils.common.network.packet.v4;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;
import com.syterio.utils.common.network.packet.HelloClientPacket;
import com.syterio.utils.common.network.packet.HelloMeta;

/**
 * {@link ShbPacket Packet} used for handshake between "Server" (plugin) and "Client" (client's mod)
 *
 */
public class HelloClientPacketV2 implements ShbPacket, HelloClientPacket {

    private int modVersionCode;
    private HelloMeta meta;

    public HelloClientPacketV2(int modVersionCode, HelloMeta meta) {
        this.modVersionCode = modVersionCode;
        this.meta = meta;
    }

    /**
     * Uses VERSION_CODE, matching the legacy client hello's default.
     */
    public HelloClientPacketV2(HelloMeta meta) {
        this.modVersionCode = ShbUtilsCommon.VERSION_CODE;
        this.meta = meta;
    }

    public HelloClientPacketV2(ShbPacketDecoder decoder) {
        decode(decoder);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        modVersionCode = d.getInt();
        // The meta is read through HelloMeta.DECODER right after the int, mirroring encode.
        meta = d.getObject(HelloMeta.DECODER);
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(modVersionCode).put(meta);
    }

    @Override
    public int getModVersionCode() {
        return modVersionCode;
    }

    @Override
    public HelloMeta getMeta() {
        // Returns whatever was set, so a packet built with a null meta returns null rather than
        // EMPTY.
        return meta;
    }
}
