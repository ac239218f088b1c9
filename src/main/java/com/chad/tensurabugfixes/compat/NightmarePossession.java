/*
 * Reports whether a player is hosting: true when either ConceptualExistenceHelper's host mode or
 * DivineWisdomCoreHelper's hosting check holds for them.
 */
package com.chad.tensurabugfixes.compat;

import com.github.hvnbael.trnightmare.util.ConceptualExistenceHelper;
import com.github.hvnbael.trnightmare.util.DivineWisdomCoreHelper;

import net.minecraft.world.entity.player.Player;

public final class NightmarePossession {

    private NightmarePossession() {}

    public static boolean isHosting(Player player) {
        return ConceptualExistenceHelper.isHostMode(player)
                || DivineWisdomCoreHelper.isHosting(player);
    }
}
