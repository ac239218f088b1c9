/*
 * Declares one boolean switch under the total_reflection table and exposes it through
 * recursionGuard(). define must run on the config builder before the getter can read a configured
 * value. The getter hands SkillFixesConfig.get the same default that define registers, so both
 * paths agree on true.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Total Reflection. */
public final class TotalReflectionSection {
    /**
     * Shared by define and recursionGuard so the registered default and the getter's fallback
     * cannot drift apart.
     */
    public static final boolean DEF_RECURSION_GUARD = true;

    private TotalReflectionSection() {}

    public static ModConfigSpec.BooleanValue RECURSION_GUARD;

    public static void define(ModConfigSpec.Builder b) {
        b.comment("traddon Total Reflection. Holding Full Vector Reversal reflects physical hits back at the attacker (50",
                "magicule per point of damage).").push("total_reflection");
        RECURSION_GUARD = b.comment("A hit is reflected at most once: a reflected hit is not reflected again, and a hit that comes from the",
                        "holder itself is never reflected. false = stock: two holders (or one holder hitting itself) bounced the same",
                        "hit back and forth until the server crashed with StackOverflowError, draining 500 magicule per bounce.",
                        "Default: true")
                .define("recursionGuard", DEF_RECURSION_GUARD);
        b.pop();
    }

    public static boolean recursionGuard() { return SkillFixesConfig.get(RECURSION_GUARD, DEF_RECURSION_GUARD); }
}
