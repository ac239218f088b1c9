/*
 * Defines the magic_bullet TOML section with one boolean toggle and provides two clamps for a
 * configured charge interval. guard floors the interval at 10 and guardDirect floors it at 1, each
 * only while the toggle reads true. define must run on the spec builder before either clamp can
 * see a loaded value.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Magic bullet hold-time guard.
 */
public final class MagicBulletSection {
    public static final boolean DEF_HOLD_TIME_GUARD = true;
    /**
     * Stays null until define assigns it, because there is no initializer.
     */
    public static ModConfigSpec.BooleanValue HOLD_TIME_GUARD;

    private MagicBulletSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("Magic Bullet and Maximum Magic Bullet can no longer crash the server while you hold them.",
                        "A holdTime / holdTimeMastered below 10 in config/tensura/ability/battlewill_config.toml is treated as 10",
                        "(one power level per 10 ticks, the fastest the skill can charge). The same guard covers Dark Eight Palms,",
                        "Death March Dance and Ogre Sword Cannon (same formula), and Elephant Stampede, whose holdTime below 1 is",
                        "treated as 1.")
                .push("magic_bullet");
        // The key holdTimeGuard is the name stored in the TOML file, so renaming it means a saved
        // value is no longer loaded under it.
        HOLD_TIME_GUARD = b.comment("Floor the charge interval at 1 tick per 0.1 power (Elephant Stampede: one volley per tick at most).",
                        "Off = stock: a value below 10 (Elephant Stampede: below 1) crashes on the first held tick that uses it.")
                .define("holdTimeGuard", true);
        b.pop();
    }

    /** Returns 10 when holdTime is below 10 and the guard is on, else holdTime unchanged. */
    public static int guard(int holdTime) {
        // Because && short-circuits, the toggle is only read for values below 10. Examples: 3 with
        // the toggle on gives 10, 3 with it off gives 3, and 25 gives 25 either way.
        return holdTime < 10 && SkillFixesConfig.get(HOLD_TIME_GUARD, true) ? 10 : holdTime;
    }

    /** As {@link #guard} but floored at 1 (Elephant Stampede). */
    public static int guardDirect(int holdTime) {
        // Examples: 0 or -5 with the toggle on give 1, and any value of 1 or more passes through
        // unchanged.
        return holdTime < 1 && SkillFixesConfig.get(HOLD_TIME_GUARD, true) ? 1 : holdTime;
    }
}
