// Stand-in for CEF's app handler: asked to edit the command line when CEF starts.
package org.cef.handler;

import org.cef.callback.CefCommandLine;

public abstract class CefAppHandlerAdapter {
    private final String[] args;

    public CefAppHandlerAdapter(String[] args) {
        this.args = args;
    }

    public String[] getArgs() {
        return args;
    }

    public void onBeforeCommandLineProcessing(String processType, CefCommandLine commandLine) {
    }
}
