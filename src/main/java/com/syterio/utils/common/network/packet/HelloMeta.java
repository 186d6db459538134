/*
 * Carries a string-to-string metadata map inside handshake packets. The wire form is a count
 * followed by alternating key and value strings. decode reads an int count, then that many
 * key/value string pairs, into a fresh HashMap. EMPTY wraps an immutable empty map, so it encodes
 * as a count of zero.
 */
package com.syterio.utils.common.network.packet;

import com.syterio.utils.common.network.codec.ShbPacketDecoder;
import com.syterio.utils.common.network.codec.ShbPacketEncoder;

import java.util.HashMap;
import java.util.Map;

public class HelloMeta implements ShbPacketEncoder.Encodable {
    public static final ShbPacketDecoder.ObjectDecoder<HelloMeta> DECODER = HelloMeta::decode;
    public static final HelloMeta EMPTY = new HelloMeta(Map.of());
    private final Map<String, String> content;

    public HelloMeta(Map<String, String> content) {
        this.content = content;
    }

    @Override
    public void encode(ShbPacketEncoder e) {
        // The count goes first so decode knows how many pairs follow; for example, {"a":"1"}
        // writes 1, "a", "1".
        e.put(content.size());
        for (Map.Entry<String, String> entry : content.entrySet()) {
            e.put(entry.getKey());
            e.put(entry.getValue());
        }
    }

    public static HelloMeta decode(ShbPacketDecoder d) {
        int size = d.getInt();
        Map<String, String> meta = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = d.getString();
            String value = d.getString();
            // If the stream repeats a key, the last value read wins.
            meta.put(key, value);
        }
        return new HelloMeta(meta);
    }

    public String get(String key) {
        return content.get(key);
    }

    public String getOrDefault(String key, String defaultValue) {
        return content.getOrDefault(key, defaultValue);
    }
}
