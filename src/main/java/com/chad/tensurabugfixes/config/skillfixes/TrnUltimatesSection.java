/*
 * Declares the switches of the trn_ultimates config section and a static getter for each, which
 * the skill fixes call to decide whether a change applies. define must be handed the shared
 * ModConfigSpec.Builder before any getter can return a configured value. It opens the section,
 * builds each BooleanValue with its key, help text and a default of true, stores it in a public
 * static field, and closes the section. Most getters pass their field and a fallback of true to
 * SkillFixesConfig.get. The two max-health getters ignore their fields and query ForeignConfig by
 * name instead.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.compat.ForeignConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** trnightmare unique and ultimate skills, plus the skill-grief event ask for the black holes
 *  (refused eater blocks keep their items) and the Azathoth / Nodens Imaginary Space guest return. */
public final class TrnUltimatesSection {

    /**
     * Only static members are used, and the private constructor keeps other classes from creating
     * an instance.
     */
    private TrnUltimatesSection() {}

    /**
     * These switches are assigned in define and hold null until it has run, because that is the
     * Java default for static fields.
     */
    public static ModConfigSpec.BooleanValue MELT_KILLS_PROPERLY;
    public static ModConfigSpec.BooleanValue SUSANOO_MINUS_BREAK;
    public static ModConfigSpec.BooleanValue SUSANOO_MINUS_BREAK_SKIPS_PROTECTED;
    public static ModConfigSpec.BooleanValue SUSANOO_FATE_COOLDOWN;
    public static ModConfigSpec.BooleanValue SUSANOO_UNDO_OWN_ONLY;
    /**
     * define sets this to null. playerMaxHealthLoss does not read it; it looks the value up
     * through ForeignConfig.
     */
    public static ModConfigSpec.BooleanValue PLAYER_MAX_HEALTH_LOSS;
    /**
     * Same as above for the cap. It is typed DoubleValue, while playerMaxHealthLossCap returns a
     * plain double from ForeignConfig.
     */
    public static ModConfigSpec.DoubleValue PLAYER_MAX_HEALTH_LOSS_CAP;

    /**
     * The second group of switches is created after the Susanoo entries and is read by its own
     * getters further down.
     */
    public static ModConfigSpec.BooleanValue SUNSHINE_COOLDOWN_TICKS;
    public static ModConfigSpec.BooleanValue ASMODEUS_COOLDOWN_TICKS;
    public static ModConfigSpec.BooleanValue RAGUEL_CARDINAL_COOLDOWN;
    public static ModConfigSpec.BooleanValue IMAGINARY_SPACE_RETURN_GUESTS;
    public static ModConfigSpec.BooleanValue BLACK_HOLE_GRIEF_EVENT;

    public static void define(ModConfigSpec.Builder b) {
        // push opens the trn_ultimates table. Every define up to the matching pop at the end lands
        // inside it, so each key here is found under that table in the config file.
        b.comment("trnightmare unique and ultimate skills. Off = stock trnightmare.").push("trn_ultimates");

        // define(key, true) creates the entry with a default of true. The getter below passes the
        // same true as its fallback, so change both together if a default ever changes.
        MELT_KILLS_PROPERLY = b.comment(
                "Metatron 'Melt Cut' and Surya 'Dis-coat / Melt' finish a target through a real (holy / disintegration)",
                "hit instead of calling die() and setHealth(). Stock: the target 'dies' (loot, XP, death event) but stays",
                "alive, up to 4 death events for one mob, totems and revive skills are skipped, and the 50-HP chip",
                "ignores barriers, resistances and i-frames. Default: true")
                .define("meltKillsProperly", true);
        // The key susanooMinusBreak and the field name differ only in case, so search by key when
        // tracing a config line back to the code.
        SUSANOO_MINUS_BREAK = b.comment(
                "Susanoo 'Minus Break' (its second mode) counters while that mode is in a slot: the next hit from a",
                "living attacker does no damage, cuts the attacker's max HP and is reflected x5, then the counter waits",
                "its configured 25 s cooldown. Stock: dead code (it checks a third mode that does not exist).",
                "Default: true")
                .define("susanooMinusBreak", true);
        // This is a separate key from susanooMinusBreak and can be set on its own. Its help text
        // says it only matters while that switch is on.
        SUSANOO_MINUS_BREAK_SKIPS_PROTECTED = b.comment(
                "While susanooMinusBreak is on, the counter never fires on a protected attacker: creative / spectator",
                "players, yourself, your own pets, subordinates and summons, your allies and FTB party, and every player",
                "while the server's PvP is off. Their hit lands normally and the counter stays ready. false = the counter",
                "hits every living attacker (your own pet caught in an area attack gets a permanent max-HP cut and x5",
                "reflected damage). Default: true")
                .define("susanooMinusBreakSkipsProtected", true);
        // Like the other entries, this only records a boolean. Whatever enforces the cooldown
        // reads susanooFateCooldown at run time.
        SUSANOO_FATE_COOLDOWN = b.comment(
                "Susanoo 'True Chaotic Fate' uses its configured 3 s cooldown: at most one max-HP cut every 3 s per",
                "Susanoo holder (one target per 3 s, not one cut per target; an area hit on 10 mobs cuts only the first).",
                "Stock: every hit the holder deals, from any skill, cuts max HP. Default: true")
                .define("susanooFateCooldown", true);
        // The last of the Susanoo entries. The two lines that follow deliberately leave the
        // max-health fields unset.
        SUSANOO_UNDO_OWN_ONLY = b.comment(
                "Susanoo's undo press removes only True Chaotic Fate's own max-HP cut. Stock: it strips EVERY negative",
                "max-HP and max-spiritual-HP modifier of the target (race penalties, other skills' curses). Default: true")
                .define("susanooUndoOwnOnly", true);
        // Not defined here; these two are read from the rebalance mod through ForeignConfig.
        PLAYER_MAX_HEALTH_LOSS = null;
        // Assigning null makes it explicit that no builder entry exists for the cap in this
        // section's spec.
        PLAYER_MAX_HEALTH_LOSS_CAP = null;

        // The cooldown switches start here, still inside trn_ultimates because the pop has not
        // been reached yet.
        SUNSHINE_COOLDOWN_TICKS = b.comment(
                "Sunshine's cooldowns are read as the ticks its config says (Solar Burst 5 s, Cruel Sun 8 s, Burn To",
                "Ash 10 s, Spiral of Creation 40 s). Stock: the same numbers are used as seconds (100 / 160 / 200 / 800 s).",
                "Default: true")
                .define("sunshineCooldownTicks", true);
        ASMODEUS_COOLDOWN_TICKS = b.comment(
                "Asmodeus: the two cooldowns its config marks '(in ticks)' are read as ticks: Arousal mastered 100 ticks",
                "= 5 s, Memory End Requiem 400 ticks = 20 s. Stock: 100 s and 400 s (mastered Arousal was slower than",
                "unmastered). Default: true")
                .define("asmodeusCooldownTicks", true);
        RAGUEL_CARDINAL_COOLDOWN = b.comment(
                "Raguel 'Cardinal Acceleration' gets its configured cooldown (the cooldown list is grown to the 4th",
                "mode first); Cthugha's Scorch Excitation no longer receives Raguel's Cardinal cooldown. Stock: the",
                "Cardinal cooldown is silently dropped, and Cthugha's Scorch gets a 5 s cooldown meant for Cardinal.",
                "Default: true")
                .define("raguelCardinalCooldown", true);
        // It is defined before blackHoleGriefEvent, though its getter is declared after
        // blackHoleGriefEvent's getter. Getter order has no effect on the spec.
        IMAGINARY_SPACE_RETURN_GUESTS = b.comment(
                "Azathoth / Nodens Imaginary Space: creatures and players pulled in with the owner land on the owner's",
                "floor next to them (stock: at their old coordinates, usually under the floor, falling into the void),",
                "and every one of them is sent back to where they were taken from when the owner leaves the space,",
                "logs out or dies there (stock: only what stands within 6 blocks comes back, and it arrives near",
                "x 0 / z 0 of the return dimension). A guest who logs in while stranded is also sent back, also after",
                "a server restart (the space is not loaded until its owner enters again).",
                "Default: true")
                .define("imaginarySpaceReturnGuests", true);
        // The last entry before the pop. Any new switch for this section must be defined above
        // that pop, or it ends up outside trn_ultimates.
        BLACK_HOLE_GRIEF_EVENT = b.comment(
                "Azathoth's Darkest Void and Beelzebuth's black hole ask the Tensura skill-grief event (the one FTB Chunks /",
                "claim protection listens to) before eating a block, and a refused block keeps its chest contents. Stock:",
                "only the skillGriefing gamerule is checked, so claimed chunks are eaten and containers are emptied into",
                "nothing. Default: true")
                .define("blackHoleGriefEvent", true);

        // pop closes trn_ultimates, so the next section's define starts at the level this one
        // began at. Without it, later sections would nest inside this table.
        b.pop();
    }

    /**
     * Each local getter hands SkillFixesConfig.get its field plus a fallback of true. That
     * fallback mirrors the default given in define.
     */
    public static boolean meltKillsProperly() {
        return SkillFixesConfig.get(MELT_KILLS_PROPERLY, true);
    }

    public static boolean susanooMinusBreak() {
        return SkillFixesConfig.get(SUSANOO_MINUS_BREAK, true);
    }

    public static boolean susanooMinusBreakSkipsProtected() {
        return SkillFixesConfig.get(SUSANOO_MINUS_BREAK_SKIPS_PROTECTED, true);
    }

    public static boolean susanooFateCooldown() {
        return SkillFixesConfig.get(SUSANOO_FATE_COOLDOWN, true);
    }

    public static boolean susanooUndoOwnOnly() {
        return SkillFixesConfig.get(SUSANOO_UNDO_OWN_ONLY, true);
    }

    /**
     * The mod id "rebalanced", the class name and the field name are passed as plain strings.
     * Renaming this class or these fields does not change what is looked up, and a typo in the
     * strings does not fail to compile.
     */
    public static boolean playerMaxHealthLoss() {
        return ForeignConfig.read("rebalanced", "TrnUltimatesSection", "PLAYER_MAX_HEALTH_LOSS", true);
    }

    /**
     * Same lookup for the cap, with 0.5 as the final argument in place of true.
     */
    public static double playerMaxHealthLossCap() {
        return ForeignConfig.read("rebalanced", "TrnUltimatesSection", "PLAYER_MAX_HEALTH_LOSS_CAP",
                0.5);
    }

    public static boolean sunshineCooldownTicks() {
        return SkillFixesConfig.get(SUNSHINE_COOLDOWN_TICKS, true);
    }

    public static boolean asmodeusCooldownTicks() {
        return SkillFixesConfig.get(ASMODEUS_COOLDOWN_TICKS, true);
    }

    public static boolean raguelCardinalCooldown() {
        return SkillFixesConfig.get(RAGUEL_CARDINAL_COOLDOWN, true);
    }

    public static boolean blackHoleGriefEvent() {
        return SkillFixesConfig.get(BLACK_HOLE_GRIEF_EVENT, true);
    }

    public static boolean imaginarySpaceReturnGuests() {
        return SkillFixesConfig.get(IMAGINARY_SPACE_RETURN_GUESTS, true);
    }
}
