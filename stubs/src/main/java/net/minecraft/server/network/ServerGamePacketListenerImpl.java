// Stand-in for Minecraft's ServerGamePacketListenerImpl, written for this mod's calls: only a mixin target here
// (a player's connection).
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
