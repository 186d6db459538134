// Stand-in for Minecraft's SkipPacketDecoderException: the packet is dropped, the connection kept.
package net.minecraft.network;

public class SkipPacketDecoderException extends RuntimeException {
    public SkipPacketDecoderException(Throwable cause) {
        super(cause);
    }
}
