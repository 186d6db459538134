package com.syterio.utils.net.browser.mcef;

import net.dimaskama.mcef.impl.MCEFBrowserImpl;

import org.cef.CefBrowserSettings;
import org.cef.CefClient;
import org.cef.browser.CefRequestContext;

/**
 * MCEF's browser, built on the CEF client that McefShbBrowser hands in.
 */
public class MCEFBrowserExtension extends MCEFBrowserImpl {

	public MCEFBrowserExtension(CefClient client, String url, boolean transparent, CefRequestContext context, CefBrowserSettings settings) {
		super(client, url, transparent, context, settings);
	}
}
