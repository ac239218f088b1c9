/*
 * Declares the mod's config spec in a static block, with two sections, anti_skill and addon_fixes,
 * and exposes each setting through a static accessor. The boolean and Anti-Skill accessors first
 * check that SPEC is loaded, so a read that comes too early yields false, an empty set or 0
 * instead of touching a value. The Anti-Skill accessors are gated again by the master switch
 * through enabled(), while the addon-fix flags and fixSelfDrainImmunity rely on loaded() alone.
 * The three id lists are turned into ResourceLocation sets on demand and cached against the list
 * instance the config returned.
 */
package com.chad.tensurabugfixes.config;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Anti-Skill rework knobs - section 4.2 answers (a)-(d) and 4.4
 * answers (e)-(f) - plus fixes for addon skills without a config of their own.
 */
public final class AntiSkillConfig {

    /**
     * Built once at class initialisation, after both sections are closed; its isLoaded() state is
     * what loaded() reports to the accessors below.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Master switch for the anti_skill section: enabled() combines it with loaded(), and every
     * Anti-Skill accessor except fixSelfDrainImmunity goes through enabled().
     */
    private static final ModConfigSpec.BooleanValue ENABLED;

    private static final ModConfigSpec.BooleanValue LET_PHYSICAL_THROUGH;
    private static final ModConfigSpec.BooleanValue LET_BATTLEWILL_THROUGH;
    /**
     * Raw id strings; callers never see them directly, only the parsed set from cache(), where
     * entries that are not valid ResourceLocations are dropped.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_SKILLS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> PASS_THROUGH_DAMAGE_TYPES;

    private static final ModConfigSpec.BooleanValue TOUCH_ONLY_OFFENCE;
    private static final ModConfigSpec.BooleanValue TOUCH_ONLY_BARRIER_BREAK;

    private static final ModConfigSpec.BooleanValue SUPPRESS_PHYSICAL_DEFENCE;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SUPPRESSED_SKILLS;

    private static final ModConfigSpec.BooleanValue REFUSE_LEARNING_SUPPRESSED;

    private static final ModConfigSpec.BooleanValue FIX_SELF_DRAIN_IMMUNITY;

    /**
     * Stored in seconds; touchCooldownTicks converts it at 20 ticks per second.
     */
    private static final ModConfigSpec.IntValue TOUCH_COOLDOWN_SECONDS;

    private static final ModConfigSpec.BooleanValue PROVIDE_FIX;
    private static final ModConfigSpec.BooleanValue WITCHES_GREED_FIX;
    private static final ModConfigSpec.IntValue WITCHES_GREED_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue DEVASTATOR_CAP;
    /**
     * A fraction, read as a double by devastatorMaxShpFraction.
     */
    private static final ModConfigSpec.ConfigValue<Double> DEVASTATOR_MAX_SHP_FRACTION;
    private static final ModConfigSpec.BooleanValue SCAVENGER_ROUTE_THROUGH_GAIN;
    private static final ModConfigSpec.BooleanValue RECYCLE_REFUND_CAP;
    private static final ModConfigSpec.BooleanValue PLUNDER_TAG_FIX;
    private static final ModConfigSpec.BooleanValue PHASER_REFRESH_FIX;
    private static final ModConfigSpec.IntValue PHASER_COOLDOWN_SECONDS;
    private static final ModConfigSpec.BooleanValue BUTCHER_BLEED_FIX;
    private static final ModConfigSpec.IntValue BUTCHER_BLEED_MAX_SECONDS;
    private static final ModConfigSpec.BooleanValue MAGIC_SENSE_TOGGLE_OFF_FIX;
    private static final ModConfigSpec.BooleanValue THOUGHT_ACCELERATION_ID_FIX;
    private static final ModConfigSpec.BooleanValue FLAME_DOMINATION_BREATH_RESET;
    private static final ModConfigSpec.BooleanValue EXPLOITER_XRAY_GUARD;
    private static final ModConfigSpec.BooleanValue NIGHTMAREUTILS_POISON_SENTIENT_ONLY;
    private static final ModConfigSpec.BooleanValue NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY;

    private static final ModConfigSpec.BooleanValue RETIRED_SKILL_GUARDS;

    static {
        // push and pop must stay balanced before build(); each define lands under the section open
        // at that point, so this key becomes anti_skill.fixSelfDrainImmunity.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Anti-Skill rework - answers doc section 4.2 (a)-(d) and 4.4 (e)-(f).").push("anti_skill");

        ENABLED = null;

        LET_PHYSICAL_THROUGH = null;

        LET_BATTLEWILL_THROUGH = null;

        PASS_THROUGH_SKILLS = null;

        PASS_THROUGH_DAMAGE_TYPES = null;

        TOUCH_ONLY_OFFENCE = null;

        TOUCH_ONLY_BARRIER_BREAK = null;

        SUPPRESS_PHYSICAL_DEFENCE = null;

        SUPPRESSED_SKILLS = null;

        REFUSE_LEARNING_SUPPRESSED = null;

        // Defaults to on, and its accessor checks loaded() only, so this fix works whatever the
        // master switch says.
        FIX_SELF_DRAIN_IMMUNITY = builder.comment("(e) Bug fix: the drain immunity protected the holder from their own costs whenever a skill charges",
                        "them as 'drain myself' with no attacker. About 60 trnightmare skills do this.")
                .define("fixSelfDrainImmunity", true);

        TOUCH_COOLDOWN_SECONDS = null;

        // Closes anti_skill; without it the addon_fixes section would nest inside anti_skill and
        // every key below would move to a new path.
        builder.pop();

        builder.comment("Fixes for addon skills that have no config lever of their own.").push("addon_fixes");

        // Config keys are what saved files are matched on, so changing a define name resets that
        // setting for existing users.
        PROVIDE_FIX = builder.comment(
                        "A2-18. better_subs' Provide refuses when the GIVER is in #tensura:no_skill_plunder, and 1.1.0 put",
                        "players in that tag to stop PvP skill theft. This makes the giver check ignore the tag; the tag",
                        "still blocks every path that plunders FROM a player.")
                .define("provideFix", true);

        WITCHES_GREED_FIX = null;

        WITCHES_GREED_COOLDOWN_SECONDS = null;

        DEVASTATOR_CAP = null;

        DEVASTATOR_MAX_SHP_FRACTION = null;

        // The config key is scavengerRouteThroughGain. Renaming the key drops
        // existing users' saved value.
        SCAVENGER_ROUTE_THROUGH_GAIN = builder.comment(
                        "P2-85. trnightmare Scavenger writes max aura and max magicule directly when it devours an item,",
                        "skipping the gain attributes and the maxApGain / maxMpGain gamerules. This routes it through",
                        "EnergyHelper.gainAura / gainMagicule instead.")
                .define("scavengerRouteThroughGain", true);

        RECYCLE_REFUND_CAP = null;

        PLUNDER_TAG_FIX = builder.comment(
                        "P2-87. trnightmare's Lord of Magewolves (Assimilation) and Imitator copy skills without checking",
                        "the plunder tags. Imitator gets the #tensura:no_skill_plunder check on its target; Assimilation",
                        "gets the #tensura:no_plundering check on each copied skill (its target is not reachable from the",
                        "one patchable call site).")
                .define("plunderTagFix", true);

        PHASER_REFRESH_FIX = null;

        PHASER_COOLDOWN_SECONDS = null;

        BUTCHER_BLEED_FIX = null;

        BUTCHER_BLEED_MAX_SECONDS = null;

        MAGIC_SENSE_TOGGLE_OFF_FIX = builder.comment(
                        "BP4-17. Magic Sense adds Presence Sense at the 'press' level (0.5) while unmastered but its",
                        "toggle-off only ever removes the 'mastered' level (1.0), and the remover compares amounts, so",
                        "the modifier is never removed. An unmastered holder who runs out of magicule keeps Presence",
                        "Sense permanently. This also removes the press-level modifier on toggle-off.")
                .define("magicSenseToggleOffFix", true);

        THOUGHT_ACCELERATION_ID_FIX = builder.comment(
                        "BP4-18. Six trnightmare skills (Ban, Camael, Arjuna A, Judicator, Reticence, Snatch) all pass",
                        "the same attribute-modifier id, trnightmare:infinity_thought_acceleration, to Thought",
                        "Acceleration's shared movement/attack-speed helper. Toggling any one of them off strips the",
                        "bonus from all the others that are still on, and whichever toggled on first fixes the amount.",
                        "This gives each skill its own id, which is what every other mod in the pack already does.",
                        "Pre-1.3.0 saves that hold the old shared modifier are cleaned up on the next toggle-off.")
                .define("thoughtAccelerationIdFix", true);

        FLAME_DOMINATION_BREATH_RESET = builder.comment(
                        "BP4-19. Flame Domination's breath never clears the stale 'BreathEntity' id that Flame",
                        "Manipulation, Water Domination and Wind Domination all clear on press, so the first tick of",
                        "every breath after the first is spent resetting instead of breathing - and after a server",
                        "restart a recycled entity id can keep the breath from spawning at all.")
                .define("flameDominationBreathReset", true);

        EXPLOITER_XRAY_GUARD = builder.comment(
                        "BP4-28. tensuramoreskills' ExploiterHandler.isXrayOn dereferences its own RegistrySupplier",
                        "before it checks whether the player owns Exploiter, and Tensura's XrayHelper calls it for",
                        "every client, every 20 ticks, from the render thread with no try/catch. If the skill is",
                        "missing from ManasCore's registry the result is a hard client crash a second after joining.",
                        "That happened in 1 of 4 identical test-client launches: a startup race drops whole addons'",
                        "skill registrations silently (216 skills from mysticism and tensuramoreskills went missing).",
                        "This does NOT fix the race - it stops the race from being a crash. When the Exploiter skill",
                        "is absent from the registry, X-ray is reported off and the session stays playable.",
                        "Client-side only; no effect at all when the registry is intact.")
                .define("exploiterXrayGuard", true);

        NIGHTMAREUTILS_POISON_SENTIENT_ONLY = builder.comment(
                        "1.3.1. nightmareutils strips tensura:fatal_poison and tensura:magicule_poison off EVERY mob in the",
                        "world every two ticks, so no mob can stay poisoned with either (Taratect Venom, Bloody Bite,",
                        "Spider Dagger, Lethal Poison). This limits the strip to the NPCs it was written for - mobs",
                        "holding the hidden nightmareutils:sentient skill (trnightmare's sentient bosses).")
                .define("nightmareutilsPoisonStripSentientOnly", true);

        NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY = builder.comment(
                        "1.3.1. The same nightmareutils service also tries to refill every mob's aura and magicule to",
                        "maximum every two ticks. With Tensura 2.0.1.3 that half fails silently - it looks the maxima up",
                        "by method names Tensura does not have (verified live) - so today this changes nothing. It is a",
                        "guard for later: if an update makes the refill work, it stays limited to the sentient NPCs.")
                .define("nightmareutilsEnergyRefillSentientOnly", true);

        RETIRED_SKILL_GUARDS = null;

        builder.pop();

        // Runs last, after the final pop, so that SPEC captures every section defined above.
        SPEC = builder.build();
    }

    private AntiSkillConfig() {}

    private static boolean isResourceLocation(Object o) {
        return o instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * Returns the parsed id set for one of the three id lists, re-parsing only
     * when the config hands back a different list instance.
     */
    private static synchronized Set<ResourceLocation> cache(List<? extends String> raw, boolean skills, boolean types) {
        // Compares by reference, not by contents: the same list instance returns the set parsed
        // earlier, and a new instance, for example after the config is reloaded, is parsed again.
        // The flags choose the slot; skills wins if both are true, and both false selects the
        // suppressed list. On the first call the raw fields are null, so any list triggers a
        // parse. Being synchronized keeps each raw field and its cache in step when several
        // threads read.
        if (skills) {
            if (raw != passThroughSkillsRaw) {
                passThroughSkillsRaw = raw;
                passThroughSkillsCache = parse(raw);
            }
            return passThroughSkillsCache;
        } else if (types) {
            if (raw != passThroughTypesRaw) {
                passThroughTypesRaw = raw;
                passThroughTypesCache = parse(raw);
            }
            return passThroughTypesCache;
        } else {
            if (raw != suppressedRaw) {
                suppressedRaw = raw;
                suppressedCache = parse(raw);
            }
            return suppressedCache;
        }
    }

    /**
     * Invalid entries make tryParse return null and are filtered out, and duplicates collapse into
     * one, so ["tensura:a", "Not Valid", "tensura:a"] gives {tensura:a}. The result is
     * unmodifiable, which lets cache() hand the same set to every caller.
     */
    private static Set<ResourceLocation> parse(List<? extends String> list) {
        return list.stream()
                .map(ResourceLocation::tryParse)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Shared state of cache(), accessed only under its lock; each raw field holds the last list
     * instance seen, and the set next to it was parsed from that instance.
     */
    private static List<? extends String> passThroughSkillsRaw;
    private static Set<ResourceLocation> passThroughSkillsCache;
    private static List<? extends String> passThroughTypesRaw;
    private static Set<ResourceLocation> passThroughTypesCache;
    private static List<? extends String> suppressedRaw;
    private static Set<ResourceLocation> suppressedCache;

    /**
     * Accessors that call this short-circuit on false, so no config value is read before the spec
     * has been loaded.
     */
    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    /**
     * Gates every Anti-Skill accessor below it except fixSelfDrainImmunity; false whenever the
     * spec is not yet loaded.
     */
    public static boolean enabled() {
        return loaded() && ENABLED.get();
    }

    public static boolean letPhysicalThrough() {
        return enabled() && LET_PHYSICAL_THROUGH.get();
    }

    public static boolean letBattlewillThrough() {
        return enabled() && LET_BATTLEWILL_THROUGH.get();
    }

    /**
     * When disabled this returns the immutable Set.of() and leaves the cache untouched, so callers
     * can iterate the result either way.
     */
    public static Set<ResourceLocation> passThroughSkillIds() {
        return enabled() ? cache(PASS_THROUGH_SKILLS.get(), true, false) : Set.of();
    }

    public static Set<ResourceLocation> passThroughDamageTypeIds() {
        return enabled() ? cache(PASS_THROUGH_DAMAGE_TYPES.get(), false, true) : Set.of();
    }

    public static boolean touchOnlyOffence() {
        return enabled() && TOUCH_ONLY_OFFENCE.get();
    }

    public static boolean touchOnlyBarrierBreak() {
        return enabled() && TOUCH_ONLY_BARRIER_BREAK.get();
    }

    public static boolean suppressPhysicalDefence() {
        return enabled() && SUPPRESS_PHYSICAL_DEFENCE.get();
    }

    /**
     * Both flags are false, which routes cache() to the suppressed-skills slot.
     */
    public static Set<ResourceLocation> suppressedSkillIds() {
        return enabled() ? cache(SUPPRESSED_SKILLS.get(), false, false) : Set.of();
    }

    public static boolean refuseLearningSuppressed() {
        return enabled() && REFUSE_LEARNING_SUPPRESSED.get();
    }

    /**
     * Uses loaded() rather than enabled(), so turning the Anti-Skill section off does not switch
     * this fix off.
     */
    public static boolean fixSelfDrainImmunity() {
        return loaded() && FIX_SELF_DRAIN_IMMUNITY.get();
    }

    /**
     * Seconds times 20: a setting of 3 gives 60 ticks. Returns 0 when the section is off or the
     * spec has not loaded.
     */
    public static int touchCooldownTicks() {
        return enabled() ? TOUCH_COOLDOWN_SECONDS.get() * 20 : 0;
    }

    public static boolean provideFix() {
        return loaded() && PROVIDE_FIX.get();
    }

    public static boolean witchesGreedFix() {
        return loaded() && WITCHES_GREED_FIX.get();
    }

    /**
     * Unlike the flag accessors, this reads the value directly without checking loaded().
     */
    public static int witchesGreedCooldownSeconds() {
        return WITCHES_GREED_COOLDOWN_SECONDS.get();
    }

    public static boolean devastatorCap() {
        return loaded() && DEVASTATOR_CAP.get();
    }

    /**
     * Reads the value directly without checking loaded(), like the other numeric addon-fix
     * accessors.
     */
    public static double devastatorMaxShpFraction() {
        return DEVASTATOR_MAX_SHP_FRACTION.get();
    }

    public static boolean scavengerRouteThroughGain() {
        return loaded() && SCAVENGER_ROUTE_THROUGH_GAIN.get();
    }

    /**
     * Backed by RECYCLE_REFUND_CAP; the accessor name differs from the field and the two refer to
     * the same setting.
     */
    public static boolean recycleRefundNoMaxGain() {
        return loaded() && RECYCLE_REFUND_CAP.get();
    }

    public static boolean plunderTagFix() {
        return loaded() && PLUNDER_TAG_FIX.get();
    }

    public static boolean phaserRefreshFix() {
        return loaded() && PHASER_REFRESH_FIX.get();
    }

    /**
     * Returns seconds as stored and reads the value without a loaded() check.
     */
    public static int phaserCooldownSeconds() {
        return PHASER_COOLDOWN_SECONDS.get();
    }

    public static boolean butcherBleedFix() {
        return loaded() && BUTCHER_BLEED_FIX.get();
    }

    /**
     * Converts seconds to ticks at 20 per second, so 5 becomes 100, and reads the value without a
     * loaded() check.
     */
    public static int butcherBleedMaxTicks() {
        return BUTCHER_BLEED_MAX_SECONDS.get() * 20;
    }

    public static boolean magicSenseToggleOffFix() {
        return loaded() && MAGIC_SENSE_TOGGLE_OFF_FIX.get();
    }

    public static boolean thoughtAccelerationIdFix() {
        return loaded() && THOUGHT_ACCELERATION_ID_FIX.get();
    }

    public static boolean flameDominationBreathReset() {
        return loaded() && FLAME_DOMINATION_BREATH_RESET.get();
    }

    /**
     * Reports only the setting; the guard itself is applied wherever this accessor is called.
     */
    public static boolean exploiterXrayGuard() {
        return loaded() && EXPLOITER_XRAY_GUARD.get();
    }

    public static boolean nightmareutilsPoisonStripSentientOnly() {
        return loaded() && NIGHTMAREUTILS_POISON_SENTIENT_ONLY.get();
    }

    public static boolean nightmareutilsEnergyRefillSentientOnly() {
        return loaded() && NIGHTMAREUTILS_ENERGY_SENTIENT_ONLY.get();
    }

    /**
     * Like the other addon-section flags, this returns false until the spec is loaded.
     */
    public static boolean retiredSkillGuards() {
        return loaded() && RETIRED_SKILL_GUARDS.get();
    }
}
