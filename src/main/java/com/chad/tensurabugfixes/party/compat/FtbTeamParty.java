package com.chad.tensurabugfixes.party.compat;

import java.lang.reflect.Method;
import java.util.UUID;

import net.neoforged.fml.ModList;

/**
 * Reflective bridge to the optional {@code tensura_compat_ftb_teams} mod.
 *
 * <p>When that mod is not loaded every query reports "not an ally".</p>
 */
public final class FtbTeamParty {
    private FtbTeamParty() {}

    /** Whether {@code otherId} is on {@code playerId}'s FTB Team (or an allied team). */
    public static boolean isTeammateOrAlly(UUID playerId, UUID otherId) {
        // ModList can be null before mod loading finishes; the check short-circuits so isLoaded is
        // never called on null, and an absent bridge reads as not allied.
        if (ModList.get() == null || !ModList.get().isLoaded("tensura_compat_ftb_teams")) {
            return false;
        }
        try {
            // Looked up by name on every call so this class has no compile-time link to the
            // optional mod.
            Class<?> partyClass = Class.forName("com.chad.tensuracompatftbteams.party.compat.FtbTeamParty");
            Method method = partyClass.getMethod("isTeammateOrAlly", UUID.class, UUID.class);
            // Static method, so the receiver is null; the result is unboxed and a null return
            // would throw.
            return (boolean) method.invoke(null, playerId, otherId);
        } catch (ReflectiveOperationException e) {
            // The bridge mod is loaded but its API could not be called: fail loud instead of
            // silently treating teammates as unprotected.
            throw new IllegalStateException("Cannot check FTB Teams protection", e);
        }
    }
}
