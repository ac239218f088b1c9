package com.chad.tensurabugfixes.skillfixes.trnightmare;

import com.chad.tensurabugfixes.config.skillfixes.TrnBossesSection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;

/**
 * Lets {@code /kill} ({@link DamageTypes#GENERIC_KILL}) bypass the damage cap while the admin-kill guard is
 * set and the bosses section allows it.
 */
public final class AdminKill {

    /** FQCN matched by name so there is no compile-time dependency on the boss class. */
    public static final String SENTIENT_BOSS =
            "com.github.hvnbael.trnightmare.main.entity.sentientboss.AbstractTrNightmareSentientBossEntity";

    private AdminKill() {}

    /** True when the guard is active, the source is {@code GENERIC_KILL} and the config enables the bypass. */
    public static boolean bypassCap(final DamageSource source) {
        // All three conditions must hold; a null source never bypasses, and the thread-local guard
        // is checked first so the config is read only inside a guarded call.
        return TrnGuards.ADMIN_KILL.get()
                && source != null
                && source.is(DamageTypes.GENERIC_KILL)
                && TrnBossesSection.adminKill();
    }

    /**
     * True if {@code e}'s class or one of its superclasses is
     * {@code AbstractTrNightmareSentientBossEntity}.
     */
    public static boolean isSentientBoss(final Entity e) {
        Class<?> c = e == null ? null : e.getClass();
        // A null entity skips the loop and yields false; the walk stops before Object so every
        // class up the chain is compared by name only.
        while (c != null && c != Object.class) {
            if (SENTIENT_BOSS.equals(c.getName())) return true;
            c = c.getSuperclass();
        }
        return false;
    }
}
