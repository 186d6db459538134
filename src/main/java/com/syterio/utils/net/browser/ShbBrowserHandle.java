/*
 * Per-backend factory: creates browsers for a URL and prepares the backend's runtime.
 */
package com.syterio.utils.net.browser;

import org.jspecify.annotations.Nullable;

public interface ShbBrowserHandle {
    ShbBrowser createBrowser(String url, @Nullable ShbLoadHandler cb);

    void setupAgent();

    default void hackRinkuSettingsBug() {

    }
}
