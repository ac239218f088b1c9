package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [boss_targeting] pack 1.5.0: which entities bosses - and, by default, every
 * mob - may pick as a target.
 *
 * With this section on, no mob picks a creative or spectator player, and a
 * wild boss never picks another wild boss. A boss that belongs to a player or
 * is friendly to players is not wild.
 *
 * The values are read from the rebalanced config through
 * ForeignConfig.read(); this section only registers the comment.
 */
public final class BossTargetingSection {
    /** Default of the enabled switch. */
    public static final boolean DEF_ENABLED = true;
    public static ModConfigSpec.BooleanValue ENABLED;

    /** Creative and spectator players are never a target. */
    public static final boolean DEF_IGNORE_CREATIVE = true;
    public static ModConfigSpec.BooleanValue IGNORE_CREATIVE;

    /** The creative rule applies to every mob, not only to bosses. */
    public static final boolean DEF_CREATIVE_ALL_MOBS = true;
    public static ModConfigSpec.BooleanValue CREATIVE_ALL_MOBS;

    /** A wild boss never picks another wild boss. */
    public static final boolean DEF_BOSSES_IGNORE_BOSSES = true;
    public static ModConfigSpec.BooleanValue BOSSES_IGNORE_BOSSES;

    /** Bosses friendly to players are exempt from the wild-boss rules. */
    public static final boolean DEF_FRIENDLY_EXEMPT = true;
    public static ModConfigSpec.BooleanValue FRIENDLY_EXEMPT;

    /** Blocks damage dealt by one boss to another. */
    public static final boolean DEF_BLOCK_BOSS_DAMAGE = true;
    public static ModConfigSpec.BooleanValue BLOCK_BOSS_DAMAGE;

    /** Counts entities of the common bosses tag as bosses. */
    public static final boolean DEF_USE_TAG = true;
    public static ModConfigSpec.BooleanValue USE_TAG;

    /** Entity ids counted as bosses in addition to the tag. */
    public static ModConfigSpec.ConfigValue<List<? extends String>> ADDITIONAL;

    /** Bosses with a passive behaviour stay passive until attacked. */
    public static final boolean DEF_PASSIVE_UNTIL_ATTACKED = true;
    public static ModConfigSpec.BooleanValue PASSIVE_UNTIL_ATTACKED;

    public static final List<String> DEFAULT_PASSIVE_BEHAVIOURS = List.of("passive", "neutral");
    public static ModConfigSpec.ConfigValue<List<? extends String>> PASSIVE_BEHAVIOURS;

    /** How long an attacker is remembered, in seconds. */
    public static final int DEF_ATTACKER_MEMORY_SECONDS = 30;
    public static ModConfigSpec.IntValue ATTACKER_MEMORY_SECONDS;

    /** Throttles the threat scan of idle bosses. */
    public static final boolean DEF_THROTTLE_IDLE_SCAN = true;
    public static ModConfigSpec.BooleanValue THROTTLE_IDLE_SCAN;

    private BossTargetingSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "Boss targeting (pack 1.5.0) - who bosses (and other mobs) may pick as a target.",
                "Stock, trnightmare's sentient bosses (Veldora, Milim, the Primordials, Gii, Yuuki, ...) pick the 'most",
                "threatening' living thing within 36 blocks every few ticks, and that pick ignores game mode and whether",
                "the other one is a boss too: they chased creative and spectator players, and two bosses that met fought",
                "each other to the death (bosses score highest, so they preferred each other over players).",
                "Other boss mods' bosses also attacked sentient bosses. With this section on, no mob picks a creative or",
                "spectator player, and a wild boss never picks another wild boss - it picks the best target it IS allowed to",
                "have instead. A boss that belongs to a player (tamed, summoned, charmed, a player's own clone) or is",
                "friendly (following or staying for a player, a recruited ally, a calmed Milim) is not wild: it may defend",
                "its player against a wild boss, and that wild boss may fight back.")
                .push("boss_targeting");
        // The values live in the rebalanced config and are read through ForeignConfig.
        ENABLED = null;
        // Holders stay null; values come only from the rebalanced config through the getters
        // below.
        IGNORE_CREATIVE = null;
        CREATIVE_ALL_MOBS = null;
        BOSSES_IGNORE_BOSSES = null;
        FRIENDLY_EXEMPT = null;
        BLOCK_BOSS_DAMAGE = null;
        USE_TAG = null;
        ADDITIONAL = null;
        PASSIVE_UNTIL_ATTACKED = null;
        PASSIVE_BEHAVIOURS = null;
        ATTACKER_MEMORY_SECONDS = null;
        THROTTLE_IDLE_SCAN = null;
        // pop() must match the push("boss_targeting") above.
        b.pop();
    }

    // Default additional boss ids.
    public static final List<String> DEFAULT_ADDITIONAL = List.of(
            "tensura:supermassive_slime",
            "elitetensura:lich_boss",
            "elitetensura:gravebound_colossus",
            "tensuramoreskills:feldway",
            "tensuramoreskills:feldway_awakening",
            "tensuramoreskills:feldway_awakened",
            "tensuramoreskills:michael_manas",
            "tensuramoreskills:avalon_novari",
            "tensuramoreskills:avalon_novari_transition",
            "tensuramoreskills:beretta",
            "mysticism:memoires",
            "nightmareutils:shinro_nakuba_maximum",
            "tensura_kumodesu:queen_taratect",
            "iceandfire:dread_queen");

    public static boolean enabled() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "ENABLED", DEF_ENABLED);
    }

    public static boolean ignoreCreative() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "IGNORE_CREATIVE", DEF_IGNORE_CREATIVE);
    }

    public static boolean creativeRuleAllMobs() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "CREATIVE_ALL_MOBS", DEF_CREATIVE_ALL_MOBS);
    }

    public static boolean bossesIgnoreBosses() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "BOSSES_IGNORE_BOSSES", DEF_BOSSES_IGNORE_BOSSES);
    }

    public static boolean friendlyBossesExempt() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "FRIENDLY_EXEMPT", DEF_FRIENDLY_EXEMPT);
    }

    public static boolean blockBossOnBossDamage() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "BLOCK_BOSS_DAMAGE", DEF_BLOCK_BOSS_DAMAGE);
    }

    public static boolean useCommonBossesTag() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "USE_TAG", DEF_USE_TAG);
    }

    public static List<? extends String> additionalBosses() {
        // An unset list yields the built-in ids, so clearing the foreign value restores
        // DEFAULT_ADDITIONAL.
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "ADDITIONAL", DEFAULT_ADDITIONAL);
    }

    public static boolean passiveUntilAttacked() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "PASSIVE_UNTIL_ATTACKED", DEF_PASSIVE_UNTIL_ATTACKED);
    }

    public static List<? extends String> passiveBehaviours() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "PASSIVE_BEHAVIOURS", DEFAULT_PASSIVE_BEHAVIOURS);
    }

    public static int attackerMemorySeconds() {
        // Unlike reviveGraceTicks, this value is neither null-checked nor clamped; a null read
        // would fail on unboxing.
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "ATTACKER_MEMORY_SECONDS", DEF_ATTACKER_MEMORY_SECONDS);
    }

    public static boolean throttleIdleThreatScan() {
        return ForeignConfig.read("rebalanced", "BossTargetingSection", "THROTTLE_IDLE_SCAN", DEF_THROTTLE_IDLE_SCAN);
    }

    public static boolean isEntityId(Object value) {
        // The id is trimmed but not lowercased, so mixed-case ids fail where tryParse rejects
        // upper case; an id with no namespace passes here.
        return value instanceof String s && !s.isBlank() && ResourceLocation.tryParse(s.trim()) != null;
    }

    /** A bare behaviour word ("passive", "neutral", "hostile"). */
    public static boolean isWord(Object value) {
        // Only letters, '_' and '-' are allowed, so digits, spaces inside the word and an empty
        // string are refused.
        return value instanceof String s && s.trim().matches("[A-Za-z_\\-]+");
    }
}
