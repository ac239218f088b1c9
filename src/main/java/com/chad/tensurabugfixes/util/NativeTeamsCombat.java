package com.chad.tensurabugfixes.util;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;

/**
 * Asks Tensura Teams' combat service, through reflection, whether a pair of entities is protected
 * from each other. Returns null when the mod is not loaded, on the client, or when one side has no
 * owner id and neither side is in an active duel.
 */
final class NativeTeamsCombat {

    /**
     * Resolved once on first use and cached; all three are static methods, so each call passes
     * null as the receiver.
     */
    private static Method ownerIdMethod;
    private static Method targetingAllowedMethod;
    private static Method activeDuelMethod;

    private NativeTeamsCombat() {
    }

    static Boolean protectedPair(Entity caster, Entity target) {
        if (caster == null || target == null || caster.level().isClientSide()) return null;
        if (ModList.get() == null || !ModList.get().isLoaded("tensura_teams")) return null;
        try {
            if (ownerIdMethod == null) {
                Class<?> combat = Class.forName("com.chad.tensurateams.combat.CombatService");
                ownerIdMethod = combat.getMethod("ownerId", Entity.class);
                targetingAllowedMethod = combat.getMethod("targetingAllowed", Entity.class, Entity.class);
                activeDuelMethod = combat.getMethod("activeDuel", UUID.class);
            }
            UUID left = (UUID) ownerIdMethod.invoke(null, caster);
            UUID right = (UUID) ownerIdMethod.invoke(null, target);
            // Returns null only when at least one owner id is missing and neither known id is in
            // an active duel; a duel makes the service decide even without both owners.
            if ((left == null || right == null)
                    && (left == null || !(Boolean) activeDuelMethod.invoke(null, left))
                    && (right == null || !(Boolean) activeDuelMethod.invoke(null, right))) {
                return null;
            }
            // The service answers whether targeting is allowed, so the pair is protected exactly
            // when it is not.
            return !(boolean) targetingAllowedMethod.invoke(null, caster, target);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is thrown rather than swallowed, so a mismatch with the Teams
            // service surfaces to the caller.
            throw new IllegalStateException("Cannot query Tensura Teams combat authority", e);
        }
    }
}
