/*
 * Holds server-side defaults in two sections, lootr and new_worlds, which the static block builds
 * once into SPEC. The lootr switch and the new-world apply switch are read only once SPEC reports
 * loaded, and report false before that. trulyUnique reads its entry without that check.
 */
package com.chad.tensurabugfixes.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerDefaultsConfig {
    public static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue LOOTR_UPTIME;
    private static final ModConfigSpec.BooleanValue APPLY_UNIQUE_DEFAULT;
    private static final ModConfigSpec.BooleanValue TRULY_UNIQUE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("lootr");
        LOOTR_UPTIME = b.comment(
                "Use a persisted online wall-time clock and synchronized global refresh cycles.",
                "Lootr refresh_value still selects the interval: 6912000 ticks = 96 online hours.",
                "Offline time never counts; low TPS does not slow the clock. Restart after changing this policy.",
                "Requires Lootr, refresh_all=true and randomized loot seeds. Containers refresh lazily when used/loaded."
        ).define("onlineTimeRefresh", false);
        b.pop();
        b.push("new_worlds");
        APPLY_UNIQUE_DEFAULT = b.comment(
                "Apply the Truly Unique default only to a newly created world, after addon startup.",
                "Existing worlds and later operator gamerule changes are preserved."
        ).define("applyTrulyUniqueDefault", false);
        // Defined without a comment of its own, under new_worlds next to applyTrulyUniqueDefault.
        TRULY_UNIQUE = b.define("trulyUnique", false);
        b.pop();
        SPEC = b.build();
    }

    private ServerDefaultsConfig() {}

    public static boolean onlineTimeRefresh() {
        // The && short-circuits, so before loading get is never reached and callers see false.
        return SPEC.isLoaded() && LOOTR_UPTIME.get();
    }

    public static boolean applyTrulyUniqueDefault() {
        return SPEC.isLoaded() && APPLY_UNIQUE_DEFAULT.get();
    }

    /**
     * Has no isLoaded guard, unlike the two accessors above, so the entry is read whatever the
     * spec's load state.
     */
    public static boolean trulyUnique() {
        return TRULY_UNIQUE.get();
    }
}
