/*
 * Resolves the base URLs the web helpers call. The core and backend URLs each come from a JVM
 * system property when it is set and non-blank, trimmed, and otherwise from a fixed default. The
 * UI URL is derived from the backend one. Properties are read on every call, so a change takes
 * effect on the next request.
 */
package com.syterio.utils.common.web;

public class ShbWebConstants {
    public static final String API_BASE_URL = "https://api.portal.example";
    public static final String UTILS_BASE_URL = "https://utils.portal.example";

    public static final String UI_BASE_URL = "https://utils.portal.example/menu";

    public static final String UI_BASE_META_KEY = "shb_api_ui";
    public static final String TOKEN_META_KEY = "token";

    private static final String CORE_BASE_URL_PROP = "shb.core.baseUrl";
    private static final String BACKEND_BASE_URL_PROP = "shb.backend.baseUrl";
    private static final String LEGACY_API_BASE_URL_PROP = "shb.api.baseUrl";

    public static String coreBaseUrl() {
        String configured = System.getProperty(CORE_BASE_URL_PROP);
        if (configured != null && !configured.isBlank()) {
            return configured.trim();
        }
        // The "shb.api.baseUrl" property is consulted only when "shb.core.baseUrl" is missing or
        // blank.
        String legacyConfigured = System.getProperty(LEGACY_API_BASE_URL_PROP);
        if (legacyConfigured != null && !legacyConfigured.isBlank()) {
            return legacyConfigured.trim();
        }
        return API_BASE_URL;
    }

    public static String backendBaseUrl() {
        String configured = System.getProperty(BACKEND_BASE_URL_PROP);
        if (configured != null && !configured.isBlank()) {
            return configured.trim();
        }
        return UTILS_BASE_URL;
    }

    @Deprecated
    public static String apiBaseUrl() {
        // Returns exactly what coreBaseUrl returns.
        return coreBaseUrl();
    }

    public static String uiBaseUrl() {
        String backend = backendBaseUrl();
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + "/menu";
    }
}
