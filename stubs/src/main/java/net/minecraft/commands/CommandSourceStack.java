// Stand-in for Minecraft's CommandSourceStack, written for this mod's calls: who ran a command, and the failure
// lines it was sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final List<Component> failures = new ArrayList<>();

    public void sendFailure(Component message) { failures.add(message); }

    /** Every failure line the source was sent, in order. */
    public List<Component> failures() { return List.copyOf(failures); }
}
