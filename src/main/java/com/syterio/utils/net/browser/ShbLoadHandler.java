/*
 * Callbacks for page loading: the end of a load with its HTTP status, and changes in loading
 * state.
 */
package com.syterio.utils.net.browser;

public interface ShbLoadHandler {
    void onLoadEnd(boolean mainFrame, int httpStatus);

    void onLoadingStateChange(boolean loading);
}
