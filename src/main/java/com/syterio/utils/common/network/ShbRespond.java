/*
 * Numeric response codes with readable messages, looked up by code through of.
 */
package com.syterio.utils.common.network;

import java.util.HashMap;
import java.util.Map;

public enum ShbRespond {

    ERROR           ( -1, "Unknown Error"),
    OK              ( 0, "Ok"),
    GOAWAY          ( 1, "GO AWAY!"),
    ILLEGAL         ( 2, "Illegal State"),

    I_TOO_BIG       ( 101, "Image too big!"),
    I_NO_PERMISSION ( 102, "You haven't permission to do that!"),
    I_BAD_REQUEST   ( 103, "Bad send/get image request"),
    I_NOT_FOUND     ( 104, "Image not found");

    private final int code;
    private final String message;
    private static final Map<Integer, ShbRespond> BY_CODE = new HashMap<>();

    ShbRespond(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null for a code with no constant, e.g. of(3); of(104) gives I_NOT_FOUND.
     */
    public static ShbRespond of(int code) {
        return BY_CODE.get(code);
    }

    static {
        // Filled after all constants exist, since an enum constructor cannot reach this static
        // map.
        for (var respond : values()) {
            BY_CODE.put(respond.code, respond);
        }
    }

}
