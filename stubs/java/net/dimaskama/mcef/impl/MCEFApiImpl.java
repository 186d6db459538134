// Stand-in for MCEF's API implementation: it holds the CEF client that MCEF's browsers are made on.
package net.dimaskama.mcef.impl;

import net.dimaskama.mcef.api.MCEFApi;

import org.cef.CefApp;
import org.cef.CefClient;

public class MCEFApiImpl implements MCEFApi {
    private static MCEFApiImpl instance;

    private final CefClient client;

    private MCEFApiImpl() {
        this.client = CefApp.getInstance().createClient();
    }

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new MCEFApiImpl();
            System.out.println("[mcef] initialized");
        }
    }

    public static MCEFApiImpl getInstanceImpl() {
        if (instance == null) {
            throw new IllegalStateException("MCEF is not initialized");
        }
        return instance;
    }
}
