/*
 * Builds the tensuramoreoverlord section with two toggles and a getter for each, both passing true
 * as the fallback to SkillFixesConfig.get. healTickCount is the hook for Undead Body's heal check.
 * Whenever the heal toggle reads true, it hands that check 0 in place of the tick count it is
 * given. Otherwise it passes the count through unchanged.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.ModConfigSpec;

/** tensuramoreoverlord (undead and dragon races) - pack 1.5.0. */
public final class MoreOverlordSection {
    /**
     * Not used by define, which passes literal true. Keep the constants and the define defaults in
     * step by hand.
     */
    public static final boolean DEF_APPLY_RACE_CONFIG = true;
    public static final boolean DEF_UNDEAD_BODY_LOW_HEALTH_HEAL = true;
    public static ModConfigSpec.BooleanValue APPLY_RACE_CONFIG;
    public static ModConfigSpec.BooleanValue UNDEAD_BODY_LOW_HEALTH_HEAL;

    private MoreOverlordSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tensuramoreoverlord (undead and dragon races) - pack 1.5.0.")
                .push("tensuramoreoverlord");
        // The stat figures in this text (56 vs 42 health, and so on) are description only. Nothing
        // in this class applies them; the getter applyRaceConfig only reports the toggle.
        APPLY_RACE_CONFIG = b.comment("Make the race stats of config/tensuramoreoverlord-races.toml ([races.<race>.attributes]) and",
                        "config/tensuramoreoverlord-dragon-races.toml ([dragon_races.<race>]) apply to players: max health, spiritual",
                        "health, attack, attack speed, knockback resistance, movement and swim speed, size. The mod builds these",
                        "stats before its config files are read, so players always got its built-in defaults (an Undead had 56 max",
                        "health instead of the configured 42, a Death Knight +430 instead of +260, a Dragon +120 instead of +40).",
                        "Taking the race, respawning or logging in applies the configured values. Energy ranges and evolution EP",
                        "already read the files. false = stock (built-in defaults).")
                .define("applyRaceConfig", true);
        // The key is undeadBodyLowHealthHeal. The same toggle drives both
        // undeadBodyLowHealthHeal() and healTickCount().
        UNDEAD_BODY_LOW_HEALTH_HEAL = b.comment("Undead Body's own heal: while it is switched on, an Undead, Zombie, Skeleton, Ghoul or Wight below 25% health",
                        "heals 7 HP every 5 seconds (every skill tick). Its code waited for a tick number that the skill tick almost",
                        "never lands on, so the heal did not happen. false = stock (no heal).")
                .define("undeadBodyLowHealthHeal", true);
        // Closes tensuramoreoverlord. It must come after both defines.
        b.pop();
    }

    /** Apply the configured race stats to players. */
    public static boolean applyRaceConfig() { return SkillFixesConfig.get(APPLY_RACE_CONFIG, true); }

    /**
     * The 25%-health heal every 5 seconds (7 HP per skill tick).
     */
    public static boolean undeadBodyLowHealthHeal() {
        // Passes true as the fallback, matching the define default above.
        return SkillFixesConfig.get(UNDEAD_BODY_LOW_HEALTH_HEAL, true);
    }

    /**
     * Tick count seen by Undead Body's heal check: 0 while the heal fix is on,
     * so the check passes on every skill tick.
     */
    public static int healTickCount(LivingEntity owner, int ticks) {
        // The toggle is read on every call, so changing it takes effect without a restart.
        // Example: ticks 37 gives 0 with the toggle on and 37 with it off. The owner argument has
        // no effect on the result.
        return undeadBodyLowHealthHeal() ? 0 : ticks;
    }

}
