/*
 * Manages Rinku's single shared client and creates RinkuShbBrowser instances. setupAgent writes a
 * user agent into Rinku's settings and saves them; it logs a save failure instead of throwing.
 * createBrowser installs a CEF adapter on the shared client at most once per handle, so that first
 * handler receives load events from all Rinku browsers. Handlers passed on later calls are
 * ignored.
 */
package com.syterio.utils.net.browser.rinku;

import com.syterio.utils.ShbuClient;
import com.syterio.utils.net.browser.ShbBrowser;
import com.syterio.utils.net.browser.ShbBrowserHandle;
import com.syterio.utils.net.browser.ShbLoadHandler;

import de.keksuccino.rinku.Rinku;

import java.io.IOException;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.jspecify.annotations.Nullable;

/// [ShbBrowserHandle] implementation. \
/// It handles the shared Rinku client and creates [RinkuShbBrowser].
public class RinkuShbClientHandle implements ShbBrowserHandle {
    /**
     * Set after the first load handler is installed on the shared client, so later calls do not
     * stack extra adapters on the same client.
     */
    private boolean loadHandlerInstalled = false;

    public RinkuShbClientHandle() {}

    @Override
    public ShbBrowser createBrowser(String url, @Nullable ShbLoadHandler loadHandler) {
        // A call with a null handler leaves the flag false, so a later call that passes a non-null
        // handler still installs it.
        if (loadHandler != null && !loadHandlerInstalled) {
            Rinku.getClient().addLoadHandler(toCefLoadHandler(loadHandler));
            loadHandlerInstalled = true;
        }
        return new RinkuShbBrowser(url);
    }

    @Override
    public void setupAgent() {
        try {
            Rinku.getSettings().setUserAgent("ShbuClient/9.0-r");
            // An IOException from saving is caught and logged, so setupAgent returns normally
            // whether or not the settings reach storage.
            Rinku.getSettings().save();
        } catch (IOException e) {
            ShbuClient.LOGGER.error("Failed to save Rinku settings", e);
        }
    }

    @Override
    public void hackRinkuSettingsBug() {
        // Touches the settings so they get loaded now
        Rinku.getSettings();
    }

    private static CefLoadHandler toCefLoadHandler(ShbLoadHandler loadHandler) {
        return new CefLoadHandlerAdapter() {
            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
                // frame.isMain() distinguishes the top-level document from subframes. The
                // loading-state callback drops the back and forward flags.
                loadHandler.onLoadEnd(frame.isMain(), httpStatusCode);
            }

            @Override
            public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack,
                                             boolean canGoForward) {
                loadHandler.onLoadingStateChange(isLoading);
            }
        };
    }
}
