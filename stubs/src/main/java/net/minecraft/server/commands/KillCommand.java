// Stand-in for Minecraft's KillCommand, written for this mod's calls: only a mixin target here (/kill).
package net.minecraft.server.commands;

public class KillCommand {
}
