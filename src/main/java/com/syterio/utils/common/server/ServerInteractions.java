package com.syterio.utils.common.server;

import java.util.UUID;

/**
 * P is the platform's player type; the UUID overloads reach a player by id instead of by object.
 */
public interface ServerInteractions <P> {
	/**
	 * Показывает всплывающее уведомление (тост) в GUI
	 */
	public void showToast(P player, String message);
	
	/**
	 * Просто дать игроку понять, что теперь он с нами
	 */
	public void sendHello(P player);
	public void sendHello(UUID player);
	
	public void sendFlipState(P changed, P referenced);
	
	public void flipPlayer(P player);
	public void flipPlayer(UUID player);
	public void flipPlayer(P changed, P referenced);
	public void flipPlayer(UUID changed, P referenced);
}
