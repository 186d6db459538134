// Stand-in for CEF's browser settings.
package org.cef;

public class CefBrowserSettings {
    public int windowlessFrameRate = 30;
}
