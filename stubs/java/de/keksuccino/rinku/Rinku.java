// Stand-in for Rinku's entry point: one CEF client shared by every browser, whose CEF gets the
// settings' user agent when it starts.
package de.keksuccino.rinku;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.callback.CefCommandLine;
import org.cef.handler.CefAppHandlerAdapter;

public final class Rinku {
    private static RinkuSettings settings;
    private static CefClient client;

    private Rinku() {
    }

    public static synchronized RinkuSettings getSettings() {
        if (settings == null) {
            settings = RinkuSettings.load();
        }
        return settings;
    }

    public static synchronized CefClient getClient() {
        if (client == null) {
            CefApp.addAppHandler(new CefAppHandlerAdapter(new String[0]) {
                @Override
                public void onBeforeCommandLineProcessing(String processType, CefCommandLine commandLine) {
                    String agent = getSettings().getUserAgent();
                    if (agent != null && !agent.isBlank()) commandLine.appendSwitchWithValue("user-agent", agent);
                }
            });
            client = CefApp.getInstance().createClient();
        }
        return client;
    }

    public static RinkuBrowser createBrowser(String url, boolean transparent) {
        RinkuBrowser browser = new RinkuBrowser(getClient(), url);
        browser.create();
        return browser;
    }
}
