// Stand-in for foxablazeultimate's CielPassiveHandler, written for this mod's calls.
package com.foxablazeultimate.ability.skill.ciel;

import net.minecraft.server.level.ServerPlayer;

public final class CielPassiveHandler {
    private CielPassiveHandler() {}

    /** Re-applies Ciel's passive attributes; they are not modelled, as the mod reads none of them. */
    public static void refreshAttributes(ServerPlayer player) {
    }
}
