/*
 * Builds the tensura_misc table of the config spec. The define method registers boolean switches
 * and one ranged int entry, storing each handle in a public static field with its DEF_ constant as
 * the default. The three synthesise fields are assigned null, and no entry is built for them. All
 * handles are null until define runs.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Other Tensura skill bugs: buffs that stayed after running out of energy, landmines that never expire,
 * Degenerate's free boss execute + skill plunder, and the mastered Titanification / Giantification that never grew.
 */
public final class TensuraMiscSection {

    public static ModConfigSpec.BooleanValue AUTO_TOGGLE_OFF_CLEANUP;
    public static ModConfigSpec.BooleanValue LANDMINE_LIFETIME;
    /**
     * Ranged handle: the spec accepts only values from 20 to 100,000,000 ticks. At 20 ticks per
     * second, the upper bound is 5,000,000 seconds, about 58 days.
     */
    public static ModConfigSpec.IntValue LANDMINE_MAX_AGE;
    public static ModConfigSpec.BooleanValue ORPHAN_MINES_INERT;
    public static ModConfigSpec.BooleanValue SYNTHESISE_GATE;
    /**
     * Declared as a double handle, but define never builds it and leaves it null.
     */
    public static ModConfigSpec.DoubleValue SYNTHESISE_EP_RATIO;
    public static ModConfigSpec.BooleanValue SYNTHESISE_NO_UNIQUES;
    public static ModConfigSpec.BooleanValue TITAN_SIZE_FALLBACK;

    public static final boolean DEF_AUTO_TOGGLE_OFF_CLEANUP = true;
    public static final boolean DEF_LANDMINE_LIFETIME = true;
    /**
     * Default passed to defineInRange with bounds 20 and 100,000,000; 12000 lies between them.
     */
    public static final int DEF_LANDMINE_MAX_AGE = 12000;
    public static final boolean DEF_ORPHAN_MINES_INERT = true;
    public static final boolean DEF_SYNTHESISE_GATE = true;
    /**
     * Default for an entry that define never registers, so it is not written to the file.
     */
    public static final double DEF_SYNTHESISE_EP_RATIO = 1.0D;
    public static final boolean DEF_SYNTHESISE_NO_UNIQUES = true;
    public static final boolean DEF_TITAN_SIZE_FALLBACK = true;

    /**
     * Holds only static members; the constructor is private so no instance exists.
     */
    private TensuraMiscSection() {}

    /**
     * Registers this section's entries on the builder, which must be at top level when called. The
     * push/pop pair keeps the entries inside tensura_misc.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                        "Other Tensura skill bugs: buffs that stayed after running out of energy, landmines that never expire,",
                        "Degenerate's free boss execute + skill plunder, and the mastered Titanification / Giantification that never grew.")
                .push("tensura_misc");

        AUTO_TOGGLE_OFF_CLEANUP = b.comment(
                        "Universal Perception, Aura Sword and Diamond Path: when they switch themselves off because you ran out of",
                        "magicules / aura, their buffs are removed too, as when you switch them off by hand. Stock kept Universal",
                        "Perception's senses for ever with no upkeep (the same bug as the old Magic Sense one), and the Aura Sword /",
                        "Diamond Path effect for up to 12 more seconds. Off = stock.")
                .define("autoToggleOffCleanup", DEF_AUTO_TOGGLE_OFF_CLEANUP);

        LANDMINE_LIFETIME = b.comment(
                        "Skill landmines (Fusionist 'Fuse', Explosion 'Trap', and any other armed mine a skill placed) disappear",
                        "landmineMaxAgeTicks after they were placed, counted in world time, so time spent unloaded counts too. Stock",
                        "mines lasted for ever and were saved in the world (a second Fuse press after the first mine's chunk",
                        "unloaded left the old one behind). Timed mines (Chain Explosion) and Tensura Barriers' nuclear blast go off",
                        "on their own and are not touched. Off = stock.")
                .define("landmineLifetime", DEF_LANDMINE_LIFETIME);

        // The range in the comment text is typed by hand. If the bounds passed to defineInRange
        // change, the text must be changed with them or the file will describe the wrong limits.
        LANDMINE_MAX_AGE = b.comment("Lifetime of a skill landmine in ticks (20 ticks = 1 second). Default 12000 = 10 minutes. Range 20 to 100,000,000.")
                .defineInRange("landmineMaxAgeTicks", DEF_LANDMINE_MAX_AGE, 20, 100_000_000);

        ORPHAN_MINES_INERT = b.comment(
                        "A skill landmine whose owner is not in the world (logged off, other dimension) is inert: walking into it",
                        "or hitting it does not set it off. Stock treated a missing owner as 'everyone is an enemy', so an orphaned",
                        "mine blew up the owner's friends and pets. Only while landmineLifetime is on, and only for a mine that will",
                        "expire or go off by itself - so an inert mine can never be left in the world for good. Off = stock.")
                .define("orphanMinesInert", DEF_ORPHAN_MINES_INERT);

        // No builder call is made for these three, so the file has no synthesise keys. The fields
        // are null after every define call.
        SYNTHESISE_GATE = null;
        SYNTHESISE_EP_RATIO = null;
        SYNTHESISE_NO_UNIQUES = null;

        // The saved key is titanSizeFallback. Renaming it would leave any value already saved
        // under the old key unread.
        TITAN_SIZE_FALLBACK = b.comment(
                        "Titanification / Giantification mastered: if you never picked a size with the scroll wheel, the transform",
                        "uses the maximum size (6 / 3), as the code intends. Stock read the missing size as 0, so the mastered",
                        "transform did not grow at all. Off = stock.")
                .define("titanSizeFallback", DEF_TITAN_SIZE_FALLBACK);

        // Closes tensura_misc so the next section starts at the top level.
        b.pop();
    }
}
