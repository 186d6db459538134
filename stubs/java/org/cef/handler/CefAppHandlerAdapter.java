// Stand-in for CEF's app handler: asked to edit the command line when CEF starts.
package org.cef.handler;

import org.cef.callback.CefCommandLine;

public abstract class CefAppHandlerAdapter {
    public CefAppHandlerAdapter(String[] args) {
    }

    public void onBeforeCommandLineProcessing(String processType, CefCommandLine commandLine) {
    }
}
