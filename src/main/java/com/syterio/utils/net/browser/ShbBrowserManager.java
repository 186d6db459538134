/*
 * Chooses one browser backend for the whole client. It walks the known mod ids in insertion order
 * and loads the handle class of each mod Fabric reports as loaded. The first handle that
 * constructs is cached and returned on every later call. If none loads, getInstance throws.
 */
package com.syterio.utils.net.browser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShbBrowserManager {
    private static final Logger log = LoggerFactory.getLogger(ShbBrowserManager.class);

    private ShbBrowserManager() {
        // static access only
    }

    /**
     * Insertion order sets priority: grapheneui is tried before mcef-modern, then rinku.
     */
    private static final Map<String, String> HANDLES = new LinkedHashMap<>();
    private static ShbBrowserHandle instance;

    static {
        HANDLES.put("grapheneui", "com.syterio.utils.net.browser.graphene.GrapheneShbClientHandle");
        HANDLES.put("mcef-modern", "com.syterio.utils.net.browser.mcef.McefShbClientHandle");
        HANDLES.put("rinku", "com.syterio.utils.net.browser.rinku.RinkuShbClientHandle");
    }

    public static ShbBrowserHandle getInstance() {
        if (instance != null) {
            return instance;
        }

        for (Map.Entry<String, String> handle : HANDLES.entrySet()) {
            if (FabricLoader.getInstance().isModLoaded(handle.getKey())) {
                log.info("Try to use {} browser backend...", handle.getKey());
                try {
                    // The class is looked up by name, so a backend class is only loaded once its
                    // mod is present. A missing class, a missing no-arg constructor or a
                    // constructor that throws is logged, and the next entry is tried.
                    instance = Class.forName(handle.getValue()).asSubclass(ShbBrowserHandle.class)
                                       .getDeclaredConstructor().newInstance();
                    log.info("Successfully initialized {} browser backend", handle.getKey());
                    return instance;
                } catch (Exception e) {
                    log.error("Failed to load {} browser backend", handle.getKey(), e);
                }
            }
        }

        // Thrown on every call while no backend has loaded, because instance stays null.
        throw new RuntimeException("(Syterio Utils) No compatible browser backend found or loaded");
    }
}
