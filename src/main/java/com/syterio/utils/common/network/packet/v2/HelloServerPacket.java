/*
 * Server side of the handshake: a plugin version code followed by a HelloMeta map, encoded and
 * decoded in that order. Flags other than the version travel as metadata strings, and isAdmin
 * reads the "isAdmin" entry back out of that map.
 */
package com.syterio.utils.common.network.packet.v2;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;
import com.syterio.utils.common.network.packet.HelloMeta;
import com.syterio.utils.common.web.ShbWebConstants;

import java.util.Map;

public class HelloServerPacket implements ShbPacket, com.syterio.utils.common.network.packet.HelloServerPacket {

    private int pluginVersionCode;
    private HelloMeta meta;

    public HelloServerPacket() {
        // The no-argument form sends admin as false and the token as an empty string.
        this(false, "");
    }

    /**
     * The version code is fixed at VERSION_CODE, and every flag travels as a string in the metadata
     * map. Map.of rejects null values, so token must not be null.
     */
    public HelloServerPacket(boolean isAdmin, String token) {
        this(ShbUtilsCommon.VERSION_CODE, new HelloMeta(Map.of(
            "serverPlatform", "paper",
            "isAdmin", Boolean.toString(isAdmin),
            ShbWebConstants.UI_BASE_META_KEY, "https://ui.example/menu",
            ShbWebConstants.TOKEN_META_KEY, token
        )));
    }

    public HelloServerPacket(int pluginVersionCode, HelloMeta meta) {
        this.pluginVersionCode = pluginVersionCode;
        this.meta = meta;
    }

    public HelloServerPacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        this.pluginVersionCode = d.getInt();
        // The meta is decoded through HelloMeta.DECODER right after the int, matching the order
        // encode uses.
        this.meta = d.getObject(HelloMeta.DECODER);
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(pluginVersionCode).put(meta);
    }

    @Override
    public int getPluginVersionCode() {
        return this.pluginVersionCode;
    }

    @Override
    public boolean isAdmin() {
        // Returns true only when the entry exists and equals exactly "true"; a missing key or
        // "TRUE" gives false. The null check comes first so that a missing entry does not throw a
        // NullPointerException.
        return meta.get("isAdmin") != null && meta.get("isAdmin").equals("true");
    }

    public HelloMeta getMeta() {
        return meta;
    }

}
