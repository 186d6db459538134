// Stand-in for CEF's load handler.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

/**
 * Only two of CEF's load callbacks are here; JCEF's load handler also has onLoadStart and
 * onLoadError.
 */
public interface CefLoadHandler {
    void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward);

    void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode);
}
