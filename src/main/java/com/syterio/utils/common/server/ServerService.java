/*
 * Declares the packet side of the server for a player type P: listeners are registered for chosen
 * packet types, and packets go either to all players or to one player, given as P, CommonPlayer or
 * UUID.
 */
package com.syterio.utils.common.server;

import com.syterio.utils.common.CommonPlayer;
import com.syterio.utils.common.network.ShbPacket;
import com.syterio.utils.common.network.ShbPacketType;

import java.util.UUID;

/**
 * Должен уметь:
 * - рассылать пакеты всем
 * - рассылать индивидуальные пакеты игроку
 */
public interface ServerService<P> {
	
	void registerListener(ShbPacket.PacketListener listener,
			ShbPacketType<?>... listenableTypes);
	
	<A extends ShbPacket> void registerListener(ShbPacket.TypedPacketListener<A> listener,
			ShbPacketType<A> listenableType);
	
	void broadcastPacket(ShbPacket packet);
	
	/**
	 * Takes a callback that receives one player at a time, so a sender can build a separate packet
	 * for each player.
	 */
	void broadcastPacket(PacketsBroadcaster<P> broadcaster);
	
	void sendPacket(ShbPacket packet, P player);
	
	void sendPacket(ShbPacket packet, CommonPlayer player);
	
	void sendPacket(ShbPacket packet, UUID player);
	
	@FunctionalInterface
	public static interface PacketsBroadcaster<P> {
		void sendToPlayer(P player);
	}
}
