/*
 * Declares the [boss_bars] section. It holds two switches for the sentient-boss bars, one switch
 * for extra bars, and a list of entity rows written as id, id|colour or id|colour|style. isEntry
 * validates each list row using color and overlay, which map text onto the BossEvent enums;
 * callers can use the same two helpers to turn a stored row into bar settings. The switch keys
 * take literal true defaults and have no getters here, so their handles are read from the static
 * fields, which stay null until define runs.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Ruling 9 - boss health bars.
 * trnightmare names every sentient boss on its first tick and then hides the boss bar of any boss
 * that has a name, so Veldora, Velzard, Velgrynd, Yuuki, the Primordials, Gii, Frey, Kokuyou, Agera
 * and the rest never showed one (only Milim did). A few big bosses from other mods have no bar at all.
 */
public final class BossBarsSection {
    private BossBarsSection() {}

    /**
     * Both rows give an id, a colour and a style, and each must pass isEntry like any row a user
     * adds.
     */
    public static final List<String> DEFAULT_EXTRA = List.of(
            "tensura:orc_lord|RED|NOTCHED_10",
            "tensura_kumodesu:queen_taratect|PURPLE|NOTCHED_10");

    public static ModConfigSpec.BooleanValue FIX_SENTIENT_BARS;
    public static ModConfigSpec.BooleanValue HIDE_WHEN_FRIENDLY;
    public static ModConfigSpec.BooleanValue EXTRA_BARS_ENABLED;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_BARS;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Ruling 9 - boss health bars.",
                        "trnightmare names every sentient boss on its first tick and then hides the boss bar of any boss",
                        "that has a name, so Veldora, Velzard, Velgrynd, Yuuki, the Primordials, Gii, Frey, Kokuyou, Agera",
                        "and the rest never showed one (only Milim did). A few big bosses from other mods have no bar at all.")
                .push("boss_bars");
        FIX_SENTIENT_BARS = b.comment("Show a trnightmare sentient boss's bar to every player tracking it (the same range as the",
                        "Wither's) while it is hostile. Arios, Glenda, Raymond and Veldanava stay hidden (their author",
                        "hides them on purpose) and Milim keeps her own rule. false = stock trnightmare (hidden).")
                .define("fixSentientBossBars", true);
        HIDE_WHEN_FRIENDLY = b.comment("Hide the bar while the boss is friendly: following or staying for a player (trnightmare",
                        "friendship), a Yuuki/Masayuki/Milim ally, calmed, a player's own dragon clone, or owned by a",
                        "player (named, charmed, summoned). Applies to the extra bars below too.")
                .define("hideWhenFriendly", true);
        EXTRA_BARS_ENABLED = b.comment("Give the entity types listed in extraBossBars a boss bar of their own.")
                .define("extraBossBarsEnabled", true);
        EXTRA_BARS = b.comment("Entity types that get a boss bar from this mod: \"<entity id>\" or \"<entity id>|<colour>|<style>\".",
                        "colour: PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE (default RED).",
                        "style: PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 (default PROGRESS).",
                        "A type whose entity already carries a boss bar of its own is skipped automatically, so a bar is",
                        "never shown twice. Shown to every player tracking the entity, like the Wither's.")
                .defineListAllowEmpty("extraBossBars", DEFAULT_EXTRA, BossBarsSection::isEntry);
        b.pop();
    }

    /** "<entity id>", "<entity id>|<colour>" or "<entity id>|<colour>|<style>". */
    public static boolean isEntry(Object o) {
        if (!(o instanceof String s)) {
            return false;
        }
        // The pipe is escaped because split takes a regex. split drops trailing empty strings, so
        // "a:b|" yields one part and passes, while "|" alone yields no parts and the length check
        // rejects it before parts[0] is read.
        String[] parts = s.split("\\|");
        // "tensura:orc_lord|red" passes with no style given. "x:y|RED|NOTCHED_10|extra" fails
        // because it has four parts, and "x:y||PROGRESS" fails because the empty colour matches no
        // constant.
        return parts.length >= 1 && parts.length <= 3
                && ResourceLocation.tryParse(parts[0].trim()) != null
                && (parts.length < 2 || color(parts[1]) != null)
                && (parts.length < 3 || overlay(parts[2]) != null);
    }

    public static BossEvent.BossBarColor color(String value) {
        try {
            // Ignores case and spacing, so " purple " becomes PURPLE. An unknown name throws
            // IllegalArgumentException, which is turned into null.
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static BossEvent.BossBarOverlay overlay(String value) {
        try {
            // Same lookup for the style: "notched_10" becomes NOTCHED_10, and an unknown name
            // yields null.
            return BossEvent.BossBarOverlay.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
