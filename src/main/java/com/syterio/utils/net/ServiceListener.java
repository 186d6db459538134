/*
 * Registers one listener per server packet type on a FabricClientService and routes each packet
 * into client state. A HELLO_SERVER handshake replies with a legacy client hello, enables the
 * WebAuthManager, stores the menu URL and player token from the packet metadata, and turns on the
 * custom button. Later packets refresh the token, open web pages, show toasts or mark players
 * upside down.
 */
package com.syterio.utils.net;

import com.syterio.utils.Config;
import com.syterio.utils.ShbuClient;
import com.syterio.utils.common.ShbUtilsCommon;
import com.syterio.utils.common.network.ShbPackets;
import com.syterio.utils.common.network.packet.HelloServerPacket;
import com.syterio.utils.common.network.packet.v1.handshake.HelloClientPacketLegacy;
import com.syterio.utils.common.web.ShbWebConstants;
import com.syterio.utils.gui.SyterioToast;
import com.syterio.utils.impl.FabricClientService;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceListener {

	private final Logger log = LoggerFactory.getLogger(ServiceListener.class);

	public void register(FabricClientService service, WebAuthManager webAuth) {
		registerHelloServer(service, webAuth);
		registerKeepAliveToken(service, webAuth);
		registerOpenWebPage(service, webAuth);
		registerShowToast(service);
		registerUpsideDown(service);
	}

	private void registerHelloServer(FabricClientService service, WebAuthManager webAuth) {
		service.registerListener(
				(packet, ignored) -> {
					answerHello(packet, service);

					webAuth.setAbilityToUse(true);
					// getOrDefault falls back only when the key is absent. A blank value is stored
					// as is, and openShbUtils then substitutes ShbWebConstants.uiBaseUrl().
					webAuth.setApiScreenUrl(packet.getMeta().getOrDefault(ShbWebConstants.UI_BASE_META_KEY, "https://utils.modhost.example/menu"));
					webAuth.setPlayerToken(packet.getMeta().getOrDefault(ShbWebConstants.TOKEN_META_KEY, ""));
					// Takes effect only if a web screen is already showing. Otherwise the token
					// goes out when a page is next opened or finishes loading.
					webAuth.pushToken();

					ShbuClient.setButtonActivity(true);
				},
				ShbPackets.HELLO_SERVER
		);
	}

	private void registerKeepAliveToken(FabricClientService service, WebAuthManager webAuth) {
		service.registerListener(
				(packet, ignored) -> {
					// A null or blank token leaves the stored one unchanged, but the current token
					// is still pushed.
					if (packet.getToken() != null && !packet.getToken().isBlank()) {
						webAuth.setPlayerToken(packet.getToken());
					}
					webAuth.pushToken();
				},
				ShbPackets.KEEP_TOKEN_ALIVE
		);
	}

	private void registerOpenWebPage(FabricClientService service, WebAuthManager webAuth) {
		service.registerListener(
				(packet, ignored) -> {
					if (Config.get().allowServerWebOpen) {
						// The page opens with destroyPastBrowser true and isShbu false, so the
						// next openShbUtils call also builds a fresh browser.
						webAuth.openWebPage(packet.getUrl(), true, false);
					}
				},
				ShbPackets.OPEN_WEB
		);
	}

	private void registerShowToast(FabricClientService service) {
		service.registerListener(
				(packet, ignored) -> Minecraft.getInstance().getToastManager().addToast(new SyterioToast(packet.getContent())),
				ShbPackets.SHOW_TOAST
		);
	}

	private void registerUpsideDown(FabricClientService service) {
		service.registerListener(
				(packet, ignored) -> ShbUtilsCommon.setUpsideDownPlayer(packet.getPlayer(), packet.isUpsideDown()),
				ShbPackets.UPSIDE_DOWN
		);
	}

	private void answerHello(HelloServerPacket packet, FabricClientService service) {
		log.debug("Received HELLO_SERVER packet from server! (version {})", packet.getPluginVersionCode());
		service.sendPacket(new HelloClientPacketLegacy());
	}
}
