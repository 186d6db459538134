package com.syterio.utils.net.browser;

public interface ShbLoadHandler {
    void onLoadEnd(boolean success, int status);

    void onLoadingStateChange(boolean loading);
}
