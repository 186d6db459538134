/*
 * Holds shared protocol constants and a static list of UUIDs for players marked upside down, which
 * callers set, toggle and query by UUID.
 */
package com.syterio.utils.common;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShbUtilsCommon {

    private static final int MAX_PAYLOAD_SIZE = 32767;
    public static final int LAST_UNSUPPORTED_VERSION = 8;
    public static final int VERSION_CODE = 9;

    public static final String NAMESPACE = "syterio";
    /**
     * Evaluates to "syterio:main".
     */
    public static final String CHANEL = NAMESPACE + ":" + "main";

    private static final List<UUID> upsideDownPlayers = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it alter the shared state.
     */
    public static List<UUID> getUpsideDownPlayers() {
        return upsideDownPlayers;
    }

    public static void setUpsideDownPlayer(UUID player, boolean upsideDown) {
        // Adds only when absent and removes only when present, so this path never adds a
        // duplicate; setting true twice leaves one entry.
        if(isPlayerFlipped(player)) {
            if(!upsideDown) {
                upsideDownPlayers.remove(player);
            }
        } else {
            if(upsideDown) {
                upsideDownPlayers.add(player);
            }
        }
    }

    public static void toggleUpsideDownPlayer(UUID player) {
        if(upsideDownPlayers.contains(player)) {
            upsideDownPlayers.remove(player);
        } else {
            upsideDownPlayers.add(player);
        }
    }

    public static boolean isPlayerFlipped(UUID player) {
        return upsideDownPlayers.contains(player);
    }
}
