/*
 * Packet pairing a player UUID with an upside-down flag. encode writes the UUID and then the
 * boolean, and decode reads them back in that same order.
 */
package com.syterio.utils.common.network.packet.v2;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

import java.util.UUID;

/**
 * {@link ShbPacket Message} containing a player's upside-down state.
 *
 */
public class UpsideDownPacket implements ShbPacket {

    private UUID player;
    private boolean upsideDown;

    public UpsideDownPacket(UUID player, boolean upsideDown) {
        this.player = player;
        this.upsideDown = upsideDown;
    }

    /**
     * Builds the packet straight from the stream; decode sets both fields.
     */
    public UpsideDownPacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        // The order matters: reading the boolean first would misread the UUID that encode wrote
        // ahead of it.
        player = d.getUUID();
        upsideDown = d.getBoolean();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(player).put(upsideDown);
    }

    public UUID getPlayer() {
        return player;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }
}
