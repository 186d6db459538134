// Stand-in for CEF's command line (CEF, the Chromium Embedded Framework, cannot be had here): switches with values.
package org.cef.callback;

import java.util.LinkedHashMap;
import java.util.Map;

public class CefCommandLine {
    private final Map<String, String> switches = new LinkedHashMap<>();

    public void appendSwitchWithValue(String name, String value) {
        switches.put(name, value);
    }

    public boolean hasSwitch(String name) {
        return switches.containsKey(name);
    }

    public String getSwitchValue(String name) {
        return switches.get(name);
    }
}
