package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [bosses]: the cap on Infinite Regeneration for bosses. The values are read
 * from the rebalanced config through ForeignConfig.read(); this section only
 * registers the comment.
 */
public final class BossesSection {

    /** Default percent of max HP a boss may heal per pulse (0.2 = 0.2%). */
    public static final double DEFAULT_CAP_PERCENT = 0.20;

    /** Default of the one-pulse-per-10-ticks switch. */
    public static final boolean DEF_ONE_PULSE_PER_10_TICKS = true;

    /** Default of friendlyBossesLikeOwned. */
    public static final boolean DEF_FRIENDLY_BOSSES_LIKE_OWNED = true;

    public static ModConfigSpec.BooleanValue REGEN_CAP_ENABLED;
    public static ModConfigSpec.DoubleValue REGEN_CAP_PERCENT;
    public static ModConfigSpec.BooleanValue ONE_PULSE_PER_10_TICKS;
    public static ModConfigSpec.BooleanValue CAP_SPIRITUAL;
    public static ModConfigSpec.IntValue MIN_AMPLIFIER;
    public static ModConfigSpec.BooleanValue INCLUDE_BOSSES_TAG;
    public static ModConfigSpec.ConfigValue<List<? extends String>> EXTRA_CAPPED_BOSSES;
    public static ModConfigSpec.BooleanValue KEEP_DEATH_STOP;
    /** A boss befriended by a player is treated like a player-owned one. */
    public static ModConfigSpec.BooleanValue FRIENDLY_BOSSES_LIKE_OWNED;

    /** Default extra bosses capped besides the bosses tag. */
    public static final List<String> DEFAULT_EXTRA_CAPPED = List.of("tensuramoreskills:avalon_novari", "tensura_neb:luminous_valentine");

    private BossesSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Ruling 10 fix C - Infinite Regeneration on bosses.",
                "Veldora, Velzard, Velgrynd, Milim and Masayuki own Tensura's Infinite Regeneration. Stock, it heals",
                "the WHOLE missing health bar every half second (paid in magicules, of which Veldora has ~15 million)",
                "and cancels death outright, so no normal damage rate can ever bring such a boss down - only",
                "Absolute Severance's max-HP ceiling or a bypass-invulnerability finisher could.",
                "With the cap on, each regeneration pulse (every 10 ticks) heals at most the percentage below of the",
                "boss's max HP, and the boss can die when its HP reaches 0. Players, and anything a player owns (your",
                "own dragon clone, a subordinate), keep the full stock regeneration, and so does a befriended boss",
                "(see friendlyBossesLikeOwned). extraCappedBosses adds other bosses (Avalon / Novari, Luminous Valentine).")
                .push("bosses");
        // The values live in the rebalanced config and are read through ForeignConfig.
        REGEN_CAP_ENABLED = null;
        // Holders stay null, so any code reading them directly instead of through a getter sees
        // null.
        REGEN_CAP_PERCENT = null;
        ONE_PULSE_PER_10_TICKS = null;
        CAP_SPIRITUAL = null;
        MIN_AMPLIFIER = null;
        INCLUDE_BOSSES_TAG = null;
        EXTRA_CAPPED_BOSSES = null;
        KEEP_DEATH_STOP = null;
        FRIENDLY_BOSSES_LIKE_OWNED = null;
        // pop() must match the push("bosses") above.
        b.pop();
    }

    public static boolean friendlyBossesLikeOwned() {
        return ForeignConfig.read("rebalanced", "BossesSection",
                "FRIENDLY_BOSSES_LIKE_OWNED", DEF_FRIENDLY_BOSSES_LIKE_OWNED);
    }

    /** The extra capped boss ids, or the defaults when none are configured. */
    public static List<? extends String> extraCappedBosses() {
        // This is the default list, returned when the foreign value is absent.
        return ForeignConfig.read("rebalanced", "BossesSection", "EXTRA_CAPPED_BOSSES", DEFAULT_EXTRA_CAPPED);
    }

    public static boolean isEntityId(Object value) {
        if (value instanceof String s) {
            // Lowercasing lets "Tensura:X" pass; the ':' must sit past index 0, so a bare path or
            // ":x" is refused even though tryParse would take a bare path.
            String t = s.trim().toLowerCase(Locale.ROOT);
            return t.indexOf(':') > 0 && ResourceLocation.tryParse(t) != null;
        }
        return false;
    }
}
