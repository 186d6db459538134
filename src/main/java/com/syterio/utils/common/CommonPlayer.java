/*
 * Describes a player by UUID and name, plus a check for a named permission.
 */
package com.syterio.utils.common;

import java.util.UUID;

public interface CommonPlayer {
    UUID getUuid();
    String getName();
    boolean hasPermission(String permission);
}
