/*
 * Client entry point that loads the config, wires the service listener to the web auth manager,
 * sets up the browser agent and polls a key mapping each tick to open the web UI. Every
 * collaborator lives in a static field, so each is created once when the class loads, before
 * onInitializeClient runs, and is shared with the static helpers.
 */
package com.syterio.utils;

import com.syterio.utils.impl.FabricClientService;
import com.syterio.utils.net.ServiceListener;
import com.syterio.utils.net.WebAuthManager;
import com.syterio.utils.net.browser.ShbBrowserHandle;
import com.syterio.utils.net.browser.ShbBrowserManager;

import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShbuClient implements ClientModInitializer {

    public static final String MOD_ID = "syterio-utils";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final FabricClientService service = new FabricClientService();
    private static final ShbBrowserHandle browserHandle = ShbBrowserManager.getInstance();
    private static final WebAuthManager webAuth = new WebAuthManager();
    private static final ServiceListener listener = new ServiceListener();

    /**
     * Registered during class initialization with H as the default key; the category id resolves
     * to syterio-utils:key_category.
     */
    private static final KeyMapping OPEN_SHBU_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            ShbuClient.MOD_ID + ".open_menu",
            GLFW.GLFW_KEY_H,
            new KeyMapping.Category(id("key_category"))
    ));

    public static Supplier<Screen> customButtonScreenSupplier;
    private static final WidgetSprites SHB_SPRITES = new WidgetSprites(id("syterio"));
    /**
     * A 20x20 button drawing the 16x16 syterio sprite; clicking calls openShbUtils on the shared
     * webAuth.
     */
    public static final SpriteIconButton customButton = SpriteIconButton
            .builder(Component.empty(), button -> webAuth.openShbUtils(), true)
            .sprite(SHB_SPRITES, 16, 16)
            .size(20, 20)
            .build();

    public static boolean isWebLoaded() {
        return webAuth.isWebLoaded();
    }

    @Override
    public void onInitializeClient() {
        Config.load();
        listener.register(service, webAuth);
        // The button starts hidden and inactive until setButtonActivity(true) is called.
        setButtonActivity(false);
        browserHandle.setupAgent();
        ClientTickEvents.START_CLIENT_TICK.register(mc -> {
            // Checked at the start of every client tick while the key is held; openShbUtils runs
            // only when isWebOpened is false and canUse is true.
            if (OPEN_SHBU_KEY.isDown() && !webAuth.isWebOpened() && webAuth.canUse()) {
                webAuth.openShbUtils();
            }
        });
    }

    /**
     * Sets visible and active to the same value, so the button is either shown and clickable or
     * hidden and disabled.
     */
    public static void setButtonActivity(boolean value) {
        customButton.visible = value;
        customButton.active = value;
    }

    public static ShbBrowserHandle getBrowserHandle() {
        return browserHandle;
    }

    /**
     * For example, id("syterio") gives "syterio-utils:syterio".
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
