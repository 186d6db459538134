/*
 * Connects MCEF-backed browsers to the ShbBrowserHandle interface and forwards CEF load events to
 * the program's own load handler. setupAgent registers a CEF app handler that adds a user-agent
 * switch, then initializes MCEF. createBrowser builds a McefShbBrowser and, when a load handler is
 * given, attaches a fresh CEF adapter to that browser's own client. The adapter passes on only the
 * main-frame flag, the HTTP status code and the loading flag.
 */
package com.syterio.utils.net.browser.mcef;

import com.syterio.utils.net.browser.ShbBrowser;
import com.syterio.utils.net.browser.ShbBrowserHandle;
import com.syterio.utils.net.browser.ShbLoadHandler;

import net.dimaskama.mcef.api.MCEFApi;

import org.cef.CefApp;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefCommandLine;
import org.cef.handler.CefAppHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.jspecify.annotations.Nullable;

/// [ShbBrowserHandle] implementation. \
/// It initializes MCEF and then creates [McefShbBrowser].
public class McefShbClientHandle implements ShbBrowserHandle {

    /**
     * MCEF is initialized by setupAgent, which the mod runs at its start, before any browser is
     * created through this handle.
     */
    public McefShbClientHandle() {
    }

    @Override
    public ShbBrowser createBrowser(String url, @Nullable ShbLoadHandler loadHandler) {
        var browser = new McefShbBrowser(url);
        if (loadHandler != null) {
            // Each call attaches its own adapter to the client of the new browser, so each browser
            // reports to the handler it was created with.
            browser.getClient().addLoadHandler(toCefLoadHandler(loadHandler));
        }
        return browser;
    }

    @Override
    public void setupAgent() {
        // Passes a custom user-agent to CEF via its command line
        CefApp.addAppHandler(new CefAppHandlerAdapter(new String[0]) {
            @Override
            public void onBeforeCommandLineProcessing(String process_type, CefCommandLine command_line) {
                // Appending this switch in onBeforeCommandLineProcessing puts the value on the
                // command line CEF processes at startup, which sets the user agent for all
                // requests.
                command_line.appendSwitchWithValue(
                        "user-agent", "ShbuClient/9.0-m");
            }
        });
        // The app handler is registered before initialize so it is already in place when CEF
        // processes its command line during startup.
        MCEFApi.initialize();
    }

    private static CefLoadHandler toCefLoadHandler(ShbLoadHandler loadHandler) {
        return new CefLoadHandlerAdapter() {
            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
                // frame.isMain() lets the handler tell a finished top-level document apart from
                // finished iframe loads, which also fire onLoadEnd.
                loadHandler.onLoadEnd(frame.isMain(), httpStatusCode);
            }

            @Override
            public void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack,
                                             boolean canGoForward) {
                // canGoBack and canGoForward are dropped because ShbLoadHandler only takes the
                // loading flag.
                loadHandler.onLoadingStateChange(isLoading);
            }
        };
    }
}
