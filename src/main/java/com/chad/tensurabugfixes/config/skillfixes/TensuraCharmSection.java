/*
 * Defines the tensura_charm group with five boolean toggles for Bewilder's and Villain's area
 * charm, each defaulting to its DEF_* constant (all true). The class has no getters. Its handles
 * are populated only once define runs on the builder, and they stay null before that.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TensuraCharmSection {

    public static final boolean DEF_BEWILDER_AREA_SPARES_PROTECTED = true;
    public static final boolean DEF_BEWILDER_AREA_BILLS_CHARMABLE_ONLY = true;
    public static final boolean DEF_VILLAIN_AREA_CONTINUE = true;
    public static final boolean DEF_BEWILDER_AREA_REFRESHES_OWN_THRALLS = true;
    public static final boolean DEF_BEWILDER_AREA_SPARES_OTHERS_CREATURES = true;

    public static ModConfigSpec.BooleanValue BEWILDER_AREA_SPARES_PROTECTED;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_BILLS_CHARMABLE_ONLY;
    public static ModConfigSpec.BooleanValue VILLAIN_AREA_CONTINUE;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_REFRESHES_OWN_THRALLS;
    public static ModConfigSpec.BooleanValue BEWILDER_AREA_SPARES_OTHERS_CREATURES;

    private TensuraCharmSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Bewilder's Area charm (mode 1) and Villain's area charm (mode 1).").push("tensura_charm");
        // Stored under the key bewilderAreaSparesProtected. bewilderAreaRefreshesOwnThralls below
        // narrows it, keeping your own current thralls chargeable even while this is on.
        BEWILDER_AREA_SPARES_PROTECTED = b.comment(
                "Bewilder Area no longer mind-controls protected targets: your own pets / subordinates / summons, your",
                "allies (team, FTB party and allies), creative / spectator players and, while PvP is off, other players.",
                "Stock charmed (and billed) all of them. Your current thralls are still refreshed (bewilderAreaRefreshesOwnThralls).",
                "Off = stock.")
                .define("bewilderAreaSparesProtected", DEF_BEWILDER_AREA_SPARES_PROTECTED);
        // Stored separately from the spare toggle, so billing can be limited to charmable
        // creatures whether or not protected targets are spared.
        BEWILDER_AREA_BILLS_CHARMABLE_ONLY = b.comment(
                "Bewilder Area bills its magicule cost only for creatures it can actually charm (not spiritual, no",
                "Rampage, no toggled Spiritual Attack Nullification, not immune by tag, and within the gates.toml",
                "[bewilder] EP gate). Creatures the EP gate turns away are named on the action bar ('too strong').",
                "Stock billed every living thing in the radius. Off = stock.")
                .define("bewilderAreaBillsCharmableOnly", DEF_BEWILDER_AREA_BILLS_CHARMABLE_ONLY);
        // The only Villain's charm toggle in this group; the rest concern Bewilder Area.
        VILLAIN_AREA_CONTINUE = b.comment(
                "Villain's area charm skips a creature that shakes off Mind Control, or that is already your permanent",
                "subordinate, and goes on with the rest. Stock stopped at the first such creature, so everyone after it",
                "in the (already paid for) list was left alone. Off = stock.")
                .define("villainAreaContinue", DEF_VILLAIN_AREA_CONTINUE);
        // Its text makes it meaningful only with bewilderAreaSparesProtected on, but both are
        // plain independent booleans here, so nothing in this class stops it being set on its own.
        // A worked case from the text: when this is true, a thrall with 1 minute of Mind Control
        // left is charmed again, back to 5 minutes. When it is false, that thrall is skipped and
        // its Mind Control runs out.
        BEWILDER_AREA_REFRESHES_OWN_THRALLS = b.comment(
                "With bewilderAreaSparesProtected on: creatures YOU already mind-controlled are still re-charmed by the Area",
                "charm (their Mind Control starts again at 5 minutes and they are billed like any charmable target), as in",
                "stock - Area is how you keep an army charmed. false: your current thralls count as 'your own creatures' and",
                "are skipped, so they turn hostile again when their 5 minutes run out (the first 1.4.1 build).")
                .define("bewilderAreaRefreshesOwnThralls", DEF_BEWILDER_AREA_REFRESHES_OWN_THRALLS);
        // Covers the creatures of other players with PvP on or off, whereas
        // bewilderAreaSparesProtected spares other players themselves only while PvP is off.
        BEWILDER_AREA_SPARES_OTHERS_CREATURES = b.comment(
                "Bewilder Area never takes a creature that belongs to ANOTHER player: their tamed pets, named subordinates,",
                "summons, or a creature they mind-controlled - with PvP on or off, the same rule as Villain's charm. Stock took",
                "them over, and a tamed Tensura pet without a name was left wild (ownerless) when the charm ended. Enemy",
                "PLAYERS themselves are unchanged (charmable in PvP, spared while PvP is off). Off = stock.")
                .define("bewilderAreaSparesOthersCreatures", DEF_BEWILDER_AREA_SPARES_OTHERS_CREATURES);
        // Closes tensura_charm so that sections defined afterwards on the same builder are not
        // nested inside it.
        b.pop();
    }
}
