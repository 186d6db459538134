// Stand-in for CEF's app (there is no Chromium here): it collects the app handlers, and when CEF
// starts (the first getInstance, as in CEF) lets them edit the command line; its "user-agent" switch
// is the agent that every browser sends.
package org.cef;

import java.util.ArrayList;
import java.util.List;

import org.cef.callback.CefCommandLine;
import org.cef.handler.CefAppHandlerAdapter;

public final class CefApp {
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private static final List<CefAppHandlerAdapter> HANDLERS = new ArrayList<>();
    private static CefApp instance;

    private final String userAgent;

    /**
     * Starts CEF: the command line is built from the handlers that were added by then.
     */
    private CefApp() {
        CefCommandLine commandLine = new CefCommandLine();
        for (CefAppHandlerAdapter handler : List.copyOf(HANDLERS)) {
            handler.onBeforeCommandLineProcessing("", commandLine);
        }
        userAgent = commandLine.hasSwitch("user-agent") ? commandLine.getSwitchValue("user-agent") : DEFAULT_USER_AGENT;
        System.out.println("[cef] started, user agent " + userAgent);
    }

    public static synchronized void addAppHandler(CefAppHandlerAdapter handler) {
        HANDLERS.add(handler);
    }

    public static synchronized CefApp getInstance() {
        if (instance == null) {
            instance = new CefApp();
        }
        return instance;
    }

    public CefClient createClient() {
        return new CefClient(this);
    }

    String userAgent() {
        return userAgent;
    }
}
