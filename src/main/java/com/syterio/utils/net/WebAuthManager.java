/*
 * Owns the single embedded browser behind the mod's web screen, along with the session state it
 * needs: whether the server has enabled the feature, the menu URL and the player token.
 * ServiceListener feeds it from server packets. openShbUtils and openWebPage create or reuse the
 * browser, show it in a ShbWebScreen, and push the token, player name and UUID once the page has
 * loaded. A disconnect resets the session and closes the browser.
 */
package com.syterio.utils.net;

import com.syterio.utils.ShbuClient;
import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.web.ShbWebConstants;
import com.syterio.utils.gui.web.ShbWebScreen;
import com.syterio.utils.net.browser.ShbBrowser;
import com.syterio.utils.net.browser.ShbLoadHandler;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class WebAuthManager {

	public final String playerName;
	public final UUID playerUuid;
	@Nullable
	private ShbBrowser browser;
	private boolean isWebLoaded = false;

	private boolean canUse = false;
	/**
	 * True while the browser holds the mod's own menu. shouldDestroyBrowser reads it to decide
	 * whether openShbUtils may reuse the browser.
	 */
	private boolean isShbuOpened = false;

	private String apiScreenUrl = "https://utils.modhost.example/menu";
	private String playerToken = "";

	public WebAuthManager() {
		playerName = Minecraft.getInstance().getUser().getName();
		playerUuid = Minecraft.getInstance().getUser().getProfileId();

		// On disconnect this disables use and the button, drops the token and the upside-down set,
		// and closes the browser. canUse becomes true again only through the HELLO_SERVER
		// listener.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			canUse = false;
			ShbuClient.setButtonActivity(false);
			this.playerToken = "";
			ShbUtilsCommon.getUpsideDownPlayers().clear();
			closeBrowser();
		});
	}

	private void closeBrowser() {
		if (browser == null) {
			return;
		}
		browser.close();
		browser = null;
	}

	public boolean isWebLoaded() {
		return isWebLoaded;
	}

	public void setApiScreenUrl(String apiScreenUrl) {
		this.apiScreenUrl = apiScreenUrl;
	}

	public void setPlayerToken(String playerToken) {
		this.playerToken = playerToken;
	}

	public void openShbUtils() {
		if (!canUse) {
			return;
		}

		final String url = apiScreenUrl == null || apiScreenUrl.isBlank() ? ShbWebConstants.uiBaseUrl() : apiScreenUrl;

		// After a server-opened page, isShbuOpened is false, so the browser is rebuilt at the menu
		// URL. A second call while it is true reuses the existing browser.
		openWebPage(url, shouldDestroyBrowser(), true);
	}

	public boolean isWebOpened() {
		return Minecraft.getInstance().screen instanceof ShbWebScreen;
	}

	public void openWebPage(String url, boolean destroyPastBrowser, boolean isShbu) {
		//If browser has not been made yet or must be replaced, spawn it
		if (browser == null || destroyPastBrowser) {
			closeBrowser();
			// Reset before the new browser is created, so the check below does not push a token to
			// a page that is still loading.
			isWebLoaded = false;
			ShbuClient.getBrowserHandle().hackRinkuSettingsBug();
			browser = ShbuClient.getBrowserHandle().createBrowser(url, new ShbLoadHandler() {
				@Override
				public void onLoadEnd(boolean mainFrame, int httpStatus) {
					if (mainFrame) {
						Minecraft.getInstance().execute(() -> {
							isWebLoaded = true;

							//Ensure screen is still loaded when we tell browser to push token
							final Screen currentScreen = Minecraft.getInstance().screen;
							// The user may have closed the web screen before the main frame
							// finished loading.
							if (currentScreen instanceof ShbWebScreen loadedScreen) {
								loadedScreen.pushToken(playerToken, playerName, playerUuid.toString());
							}
						});
					}
				}

				@Override
				public void onLoadingStateChange(boolean isLoading) {
					isWebLoaded = !isLoading;
				}
			});
		}

		isShbuOpened = isShbu;
		// The pause screen is kept as parent only when the page is opened from it; any other
		// current screen yields null.
		ShbWebScreen webScreen = new ShbWebScreen(browser, Minecraft.getInstance().screen instanceof PauseScreen ? Minecraft.getInstance().screen : null);
		Minecraft.getInstance().setScreen(webScreen);

		if (isWebLoaded) {
			webScreen.pushToken(playerToken, playerName, playerUuid.toString());
		}
	}

	public void pushToken() {
		if (Minecraft.getInstance().screen instanceof ShbWebScreen webScreen) {
			webScreen.pushToken(playerToken, playerName, playerUuid.toString());
		}
	}

	public boolean shouldDestroyBrowser() {
		return !this.isShbuOpened;
	}

	public boolean canUse() {
		return canUse;
	}

	public void setAbilityToUse(boolean canUse) {
		this.canUse = canUse;
	}
}
