// Stand-in for CEF's frame: the browser's main frame (no sub-frames here).
package org.cef.browser;

public class CefFrame {
    private final CefBrowser browser;

    CefFrame(CefBrowser browser) {
        this.browser = browser;
    }

    public boolean isMain() {
        return true;
    }

    public String getURL() {
        return browser.getURL();
    }

    public void executeJavaScript(String code, String url, int line) {
        browser.executeJavaScript(code, url, line);
    }
}
