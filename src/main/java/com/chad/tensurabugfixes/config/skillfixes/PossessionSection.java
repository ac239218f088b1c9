/*
 * Declares the [possession] section of the skill tuning spec and reads it back. define must run
 * once on the shared ModConfigSpec.Builder. It opens the section, registers each key with a
 * comment that prints its DEF_ constant, stores the returned handles in the static fields and
 * closes the section. The static getters then pass each handle, with its matching DEF_ constant,
 * to SkillFixesConfig.get, so the default written to the file and the value given to the getter
 * come from one constant. isDenyEntry is the per-element validator the spec applies to
 * hostDenyList.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * [possession] keys of the skill tuning config, pack 1.5.0. Covers every body-takeover skill:
 * Possession, Possession Magic, Dragon Possession, Goddess Incarnation and Divine Wisdom Core's
 * hijack (they all run Tensura's possess / leave-body code).
 *
 * Stock: taking over a creature killed it on the spot (its loot dropped), and leaving it spawned
 * a static clone with your skin, the creature's stats and ALL the gear you were wearing. The
 * first such clone ever made became your permanent "original body"; later ones despawned after
 * 5 minutes, but their timer restarted on every chunk reload or server restart, so they piled up.
 */
public final class PossessionSection {
	/**
	 * The class holds only static state and helpers, so it is never instantiated.
	 */
	private PossessionSection() {}

	/**
	 * These handles are assigned only inside define and stay null until it has run; the getters
	 * below read them.
	 */
	public static ModConfigSpec.BooleanValue RESTORE_HOST;
	public static ModConfigSpec.BooleanValue NO_SHELL_FOR_BORROWED_BODY;
	public static ModConfigSpec.ConfigValue<List<? extends String>> HOST_DENY_LIST;
	public static ModConfigSpec.BooleanValue ORIGINAL_BODY_BOOKKEEPING;
	public static ModConfigSpec.BooleanValue PERSIST_BODY_TIMERS;
	public static ModConfigSpec.BooleanValue CLEANUP_LEGACY_SHELLS;
	public static ModConfigSpec.BooleanValue REFUSE_PLAYERS;

	/**
	 * The builder and the getters share these defaults, so a change here moves both the file
	 * default and the "Default:" text in the key comments.
	 */
	public static final boolean DEF_RESTORE_HOST = true;
	public static final boolean DEF_NO_SHELL = true;
	/**
	 * An immutable empty list is the default because defineListAllowEmpty below accepts a list
	 * with no entries.
	 */
	public static final List<String> DEF_HOST_DENY_LIST = List.of();
	public static final boolean DEF_ORIGINAL_BODY_BOOKKEEPING = true;
	public static final boolean DEF_PERSIST_BODY_TIMERS = true;
	public static final boolean DEF_CLEANUP_LEGACY_SHELLS = true;
	public static final boolean DEF_REFUSE_PLAYERS = true;

	/**
	 * Every key defined between push("possession") and pop() lands under that table. The order of
	 * the define calls is the order the keys appear in the file.
	 */
	public static void define(ModConfigSpec.Builder b) {
		// Attaching the comment before push makes it the header of the [possession] table rather
		// than of a single key.
		b.comment("Possession (pack 1.5.0) - the creature you possess turns back when you leave it, and no empty 'shell of you'",
				"is left behind. Covers every body-takeover skill: Possession, Possession Magic, Dragon Possession, Goddess",
				"Incarnation and Divine Wisdom Core's hijack (they all run Tensura's possess / leave-body code).",
				"Stock, taking over a creature killed it on the spot (its loot dropped), and leaving it spawned a static clone",
				"with your skin, the creature's stats and ALL the gear you were wearing. The first such clone ever made became",
				"your permanent 'original body'; later ones despawned after 5 minutes, but their timer restarted on every",
				"chunk reload or server restart, so they piled up. Every key below off = that stock behaviour.")
				.push("possession");
		// The comment ends with the DEF_ constant concatenated in, so the "Default:" text follows
		// the constant if it changes.
		RESTORE_HOST = b.comment(
				"The creature you take over is stored (all of its data: name, owner, villager trades, skills, magicules) instead",
				"of being killed, and it comes back alive where you leave its body, with the same share of its health that you",
				"had left. Status effects and fire go back to it, as they went to the shell before. Stored on the player",
				"(NeoForgeData.PlayerPersisted.tensura_rebalanced_possession), so it survives relogging, server restarts and",
				"leaving the End. If you die inside it, it dies with you (as before). If the same creature is somehow already",
				"loaded again (a crash between saves), it is not duplicated. Bosses (all of them: see hostDenyList below), the",
				"dragotite bone golem and hostDenyList are never stored: possessing them still kills them as before. No loot",
				"drops any more from a possessed creature (it is not killed). Default: " + DEF_RESTORE_HOST)
				.define("restoreHost", DEF_RESTORE_HOST);
		NO_SHELL_FOR_BORROWED_BODY = b.comment(
				"Leaving a body that is not your own (any possessed creature, including bosses and hostDenyList creatures that",
				"still die) leaves no clone behind, and you keep the gear you wear. Races that start as a spirit (angels,",
				"daemons, phantoms, elementals, wisps, ...: race tag #tensura:spawn_as_spiritual) never have a body of their",
				"own, so they never leave one either. Leaving your OWN body still leaves it behind with your gear, as before.",
				"A body you took over before 1.5.0 counts as borrowed too when your original body is still alive (checked",
				"once, the first time you join with 1.5.0). Default: " + DEF_NO_SHELL)
				.define("noShellForBorrowedBody", DEF_NO_SHELL);
		// The supplier gives the starting value for a new element. Each element is checked with
		// isDenyEntry, and the empty default is allowed.
		HOST_DENY_LIST = b.comment(
				"Extra creatures that are never stored by restoreHost: they die when possessed, as before (and still leave no",
				"clone when noShellForBorrowedBody is on). Entity ids (\"minecraft:wither\") or entity type tags",
				"(\"#c:bosses\"). Always denied besides this list: every boss - trnightmare's sentient bosses and dragon",
				"clones (Milim, Masayuki / Rudra, Yuuki, Veldanava, the True Dragons, the Primordials, ...), #c:bosses (the",
				"Ender Dragon, the Wither, ...), every boss tracked in world.toml, [boss_targeting] additionalBosses and every",
				"boss listed in [boss_revives] bosses -, trorigins:dragotite_bone_golem (trorigins brings it back itself) and,",
				"when trorigins is not installed, tensura:bone_golem (Tensura then brings it back itself). Default: []")
				.defineListAllowEmpty("hostDenyList", DEF_HOST_DENY_LIST,
						() -> "", PossessionSection::isDenyEntry);
		ORIGINAL_BODY_BOOKKEEPING = b.comment(
				"Your 'original body' record is cleared when you step back into that body or when it dies, so the next time",
				"you leave your own body it becomes your permanent body again. Stock never cleared it: after the first return",
				"even your real body despawned 5 minutes after you left it and dropped your gear. Default: " + DEF_ORIGINAL_BODY_BOOKKEEPING)
				.define("originalBodyBookkeeping", DEF_ORIGINAL_BODY_BOOKKEEPING);
		PERSIST_BODY_TIMERS = b.comment(
				"Every clone's despawn countdown is saved with it (trb_lifeTicks), so a chunk reload or restart no longer",
				"starts it over. Affects every Tensura clone with a timer (possession shells, Body Double, Doppelganger, ...).",
				"Default: " + DEF_PERSIST_BODY_TIMERS)
				.define("persistBodyTimers", DEF_PERSIST_BODY_TIMERS);
		CLEANUP_LEGACY_SHELLS = b.comment(
				"Old possession shells left by earlier versions (a static clone made by a possession skill that has a despawn",
				"timer, i.e. not anyone's permanent body, and not a Mind Projection body) are removed when their chunk loads;",
				"the gear inside them drops on the ground where they stood. Default: " + DEF_CLEANUP_LEGACY_SHELLS)
				.define("cleanupLegacyShells", DEF_CLEANUP_LEGACY_SHELLS);
		// Retired key: no longer written to the config file.
		REFUSE_PLAYERS = null;
		// Closing the table here keeps sections defined later on the same builder from nesting
		// inside [possession].
		b.pop();
	}

	public static boolean restoreHost() { return SkillFixesConfig.get(RESTORE_HOST, DEF_RESTORE_HOST); }
	public static boolean noShellForBorrowedBody() { return SkillFixesConfig.get(NO_SHELL_FOR_BORROWED_BODY, DEF_NO_SHELL); }
	/**
	 * The wildcard type matches what the spec's list value holds, so callers can read the entries
	 * but not add to the list.
	 */
	public static List<? extends String> hostDenyList() { return SkillFixesConfig.get(HOST_DENY_LIST, DEF_HOST_DENY_LIST); }
	public static boolean originalBodyBookkeeping() { return SkillFixesConfig.get(ORIGINAL_BODY_BOOKKEEPING, DEF_ORIGINAL_BODY_BOOKKEEPING); }
	public static boolean persistBodyTimers() { return SkillFixesConfig.get(PERSIST_BODY_TIMERS, DEF_PERSIST_BODY_TIMERS); }
	public static boolean cleanupLegacyShells() { return SkillFixesConfig.get(CLEANUP_LEGACY_SHELLS, DEF_CLEANUP_LEGACY_SHELLS); }
	/** Retired: always false. */
	public static boolean refusePlayers() { return false; }

	/**
	 * A worked example: " #C:Bosses " is trimmed, lowercased to "#c:bosses", stripped to
	 * "c:bosses", has its colon at index 1 and parses, so it passes. "wither" and ":wither" are
	 * refused, because their colon index is -1 or 0. Anything that is not a String is refused at
	 * once.
	 */
	public static boolean isDenyEntry(Object o) {
		if (!(o instanceof String s)) return false;
		String id = s.trim().toLowerCase(Locale.ROOT);
		// Only one leading '#' is removed, so "##c:bosses" still starts with '#' and fails to
		// parse as an id.
		if (id.startsWith("#")) id = id.substring(1);
		if (id.isEmpty() || id.indexOf(':') <= 0) return false;
		// tryParse returns null rather than throwing on characters an id can't hold. Because of
		// the lowercasing above, mixed-case input is validated as its lowercase form.
		return ResourceLocation.tryParse(id) != null;
	}
}
