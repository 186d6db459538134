// Stand-in for CEF's request context.
package org.cef.browser;

public final class CefRequestContext {
    private static final CefRequestContext GLOBAL = new CefRequestContext();

    private CefRequestContext() {
    }

    public static CefRequestContext getGlobalContext() {
        return GLOBAL;
    }
}
