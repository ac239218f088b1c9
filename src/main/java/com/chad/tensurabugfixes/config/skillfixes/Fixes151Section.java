/*
 * Declares four boolean switches and reads them back: three for Restricted's refusals and
 * soul-grant messages, and one for automatic grant sweeps. define must run against the builder
 * before any accessor is meaningful, because it fills the public static fields. It places three
 * keys under "restricted" and one under "auto_grants". Each accessor hands its field and the
 * matching DEF_ constant to SkillFixesConfig.get, so the default written into the spec and the one
 * given to the reader come from the same constant.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The pack 1.5.1 skill fix knobs: Restricted's refusals and automatic skill grants.
 */
public final class Fixes151Section {

    /**
     * Spec handles stay null until define assigns them, and they are read through the accessors
     * below.
     */
    public static ModConfigSpec.BooleanValue RESTRICTED_GATE_FIRST;
    public static ModConfigSpec.BooleanValue RESTRICTED_QUIET_AUTOMATIC;
    public static ModConfigSpec.BooleanValue HONEST_SOUL_MESSAGES;
    public static ModConfigSpec.BooleanValue SWEEP_SKIPS_UNAFFORDABLE;

    /**
     * Each default feeds both the define call and its accessor, so changing one constant changes
     * both.
     */
    public static final boolean DEF_RESTRICTED_GATE_FIRST = true;
    public static final boolean DEF_RESTRICTED_QUIET_AUTOMATIC = true;
    public static final boolean DEF_HONEST_SOUL_MESSAGES = true;
    public static final boolean DEF_SWEEP_SKIPS_UNAFFORDABLE = true;

    private Fixes151Section() {}

    /**
     * The key layout depends on call order: every define between a push and its pop lands in that
     * section, so moving a define past the following pop would change its path in the file.
     */
    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "mysticism's Restricted (the Restricted Human line's race skill; pack 1.5.1).",
                "Restricted refuses every new skill except: Battlewill arts, Resistances and Nullifications, the few skills in the",
                "tag #tensura:restricted_learnable (Eye of Truth, Unpredictability, Divine Ki Release, Tenacity, Flame Domination),",
                "your own race's skills, skills given as a gift (the Unique you are born with, operator grants) and creative mode.")
                .push("restricted");
        RESTRICTED_GATE_FIRST = b.comment(
                "Apply that rule BEFORE any other mod reacts to the learn attempt. Stock, Tensura takes the Magicule price and",
                "mysticism the Soul Energy price of a skill first, and only then does Restricted refuse it, so a Restricted Human",
                "paid Soul Energy for skills it never got (Magic Beads at every EP milestone). The rule is also checked here",
                "on its own, so it no longer depends on the order in which the mods registered their listeners.",
                "false = the 1.5.0 path (mysticism's own listener only).")
                .define("gateFirst", DEF_RESTRICTED_GATE_FIRST);
        // The accessor for this switch does not consult gateFirst, so any dependency between the
        // two has to be applied where both are read.
        RESTRICTED_QUIET_AUTOMATIC = b.comment(
                "Skills the game hands out on its own are refused silently for a Restricted holder: the EP-threshold skills (on",
                "a kill, and every 30 s through the Ultimate sweep) and trnightmare's soul skills (from 30,000 EP, offered again",
                "every second). Stock, every refusal printed a red chat line and a fail sound: about 16 lines at every kill and",
                "every 30 s, plus 2 lines every second, for skills a Restricted Human can never get.",
                "A skill you try to learn yourself (a book, a manual) still says why it was refused. Needs gateFirst.",
                "false = one red line per refused skill, as before.")
                .define("quietAutomaticGrants", DEF_RESTRICTED_QUIET_AUTOMATIC);
        HONEST_SOUL_MESSAGES = b.comment(
                "trnightmare's soul (from 30,000 EP) grants your soul type's Manipulation and Magic Transform and prints",
                "\"You've learned: X\" without checking that the skill was learned. A Restricted Human was told it had learned",
                "Spatial Manipulation and Magic Space Transform although Restricted refused both. The line now appears only for",
                "a skill you actually hold. Affects every refused soul grant, not only Restricted. false = stock (always printed).")
                .define("honestSoulMessages", DEF_HONEST_SOUL_MESSAGES);
        // Closes "restricted", so the next push opens "auto_grants" as a sibling rather than a
        // child.
        b.pop();
        b.comment("Automatic skill grants, including Nightmare's once-per-second EP check.",
                        "Skip unaffordable automatic requests before unlock listeners run; manual attempts keep failure feedback.")
                .push("auto_grants");
        // Renaming this key would leave values stored under the old name unread.
        SWEEP_SKIPS_UNAFFORDABLE = b.comment(
                "All automatic EP checks silently skip skills you cannot pay for yet and retry on later checks.",
                "Creative, intrinsic, temporary, learning and explicitly free grants retain their normal rules.",
                "Legacy key name retained. false = native failure feedback on automatic requests.")
                .define("sweepSkipsUnaffordable", DEF_SWEEP_SKIPS_UNAFFORDABLE);
        b.pop();
    }

    /**
     * All four accessors follow one pattern: the spec handle and its DEF_ constant go into
     * SkillFixesConfig.get, and a plain boolean comes back to the call sites.
     */
    public static boolean restrictedGateFirst() { return SkillFixesConfig.get(RESTRICTED_GATE_FIRST, DEF_RESTRICTED_GATE_FIRST); }
    public static boolean restrictedQuietAutomatic() { return SkillFixesConfig.get(RESTRICTED_QUIET_AUTOMATIC, DEF_RESTRICTED_QUIET_AUTOMATIC); }
    public static boolean honestSoulMessages() { return SkillFixesConfig.get(HONEST_SOUL_MESSAGES, DEF_HONEST_SOUL_MESSAGES); }
    public static boolean sweepSkipsUnaffordable() { return SkillFixesConfig.get(SWEEP_SKIPS_UNAFFORDABLE, DEF_SWEEP_SKIPS_UNAFFORDABLE); }
}
