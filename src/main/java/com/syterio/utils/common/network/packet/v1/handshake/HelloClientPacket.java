/*
 * Carries one int, the sender's version code, in a handshake packet that is written to and read
 * from the packet codec as a single int.
 */
package com.syterio.utils.common.network.packet.v1.handshake;

import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

public class HelloClientPacket implements ShbPacket {

    private int modVersionCode;

    public HelloClientPacket(int modVersionCode) {
        this.modVersionCode = modVersionCode;
    }

    public HelloClientPacket() {
        // The no-argument constructor always sends VERSION_CODE.
        this.modVersionCode = ShbUtilsCommon.VERSION_CODE;
    }

    /**
     * Fills the field straight from the decoder, which must be positioned at this packet's int
     * when called.
     */
    public HelloClientPacket(ShbPacketDecoder decoder) {
        decode(decoder);
    }

    @Override
    public void decode(ShbPacketDecoder decoder) {
        this.modVersionCode = decoder.getInt();
    }

    @Override
    public void encode(ShbPacketEncoder encoder) {
        // Writes exactly the one int that decode reads back with getInt, so both sides stay in
        // step.
        encoder.put(modVersionCode);
    }

    public int getModVersionCode() {
        return this.modVersionCode;
    }
}
