/*
 * Packet carrying a token, a player name and the player's UUID as a string, encoded and decoded as
 * three strings in that order. The checked constructor rejects nulls and stores the UUID through
 * toString. The empty constructor leaves token and name as empty strings and the UUID field null.
 */
package com.syterio.utils.common.network.packet.v3;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

import java.util.Objects;
import java.util.UUID;

public class KeepTokenAlivePacket implements ShbPacket {

    private String token = "";
    private String playerName = "";
    /**
     * Stored as text: decode reads it back with getString and does not parse it into a UUID.
     */
    private String playerUuid;

    public KeepTokenAlivePacket() {
    }

    public KeepTokenAlivePacket(String token, String playerName, UUID playerUuid) {
        Objects.requireNonNull(token, "Token");
        Objects.requireNonNull(playerName, "Player Name");
        // Each check fails with a message naming the argument that was null, for example "UUID".
        Objects.requireNonNull(playerUuid, "UUID");
        this.token = token;
        this.playerName = playerName;
        this.playerUuid = playerUuid.toString();
    }

    public KeepTokenAlivePacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder decoder) {
        this.token = decoder.getString();
        this.playerName = decoder.getString();
        this.playerUuid = decoder.getString();
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(token).put(playerName).put(playerUuid);
    }

    public String getToken() {
        return token;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }
}
