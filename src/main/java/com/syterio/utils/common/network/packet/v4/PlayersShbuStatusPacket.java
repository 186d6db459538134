/*
 * Packet sending one status for a list of players. encode writes the player count, each UUID, then
 * the status enum's name, and decode reads the same sequence back.
 */
package com.syterio.utils.common.network.packet.v4;

import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * {@link ShbPacket Message} containing the mod status shared by a list of players.
 *
 */
public class PlayersShbuStatusPacket implements ShbPacket {

    private List<UUID> players;
    private Status status;

    public PlayersShbuStatusPacket(List<UUID> players, Status status) {
        this.players = players;
        this.status = status;
    }

    public PlayersShbuStatusPacket(ShbPacketDecoder d) {
        decode(d);
    }

    @Override
    public void decode(ShbPacketDecoder d) {
        int size = d.getInt();
        players = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            players.add(d.getUUID());
        }
        // valueOf throws IllegalArgumentException if the name matches no constant, so both sides
        // must share the enum's names.
        status = Status.valueOf(d.getString());
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        e.put(players.size());
        // For example, two players produce 2, uuid1, uuid2, "WITH_MOD".
        players.forEach(e::put);
        e.put(status.name());
    }

    public List<UUID> getPlayers() {
        // Returns an unmodifiable copy so callers cannot change the packet's list; copyOf throws
        // if the list holds a null element.
        return List.copyOf(this.players);
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        WITH_MOD,
        WITHOUT_MOD;
    }
}
