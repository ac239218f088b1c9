/*
 * Declares the ciel config section with two switches: one for operator grants of Ciel and one for
 * the chat message when a skill is refused. define registers both booleans inside a pushed section
 * and keeps their handles in static fields, which stay null until define has run. operatorGrant
 * and refusalChatLine read them through SkillFixesConfig, passing true as the fallback to match
 * the spec defaults.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CielSection {
    private CielSection() {}

    public static ModConfigSpec.BooleanValue OPERATOR_GRANT;
    public static ModConfigSpec.BooleanValue REFUSAL_CHAT_LINE;

    public static void define(ModConfigSpec.Builder b) {
        // The push here and the pop at the end of define bracket both entries, so they are stored
        // as ciel.operatorGrant and ciel.refusalChatLine.
        b.comment("foxablazeultimate Manas: Ciel. Operator tools only; the survival awakening route is unchanged.").push("ciel");

        OPERATOR_GRANT = b
                .comment(
                        "true: '/tensura edit ability grant <player> foxablazeultimate:ciel' works. The grant goes through fox's own",
                        "acquisition wrapper with the soul-bound tag, so fox's sweep keeps it and fox's one-owner-per-world rule",
                        "(gamerule raphaelTrulyUnique) still applies. A refused grant prints the reason in chat to the operator.",
                        "false: the grant is refused as in stock, but the command names the reason (operator grants are switched",
                        "off) instead of Tensura's misleading 'already has Ciel' line. Default: true.")
                .define("operatorGrant", true);

        REFUSAL_CHAT_LINE = b
                .comment(
                        "true: whenever foxablazeultimate refuses to let a player learn one of its ultimates (Ciel outside the",
                        "awakening, a copied fox ultimate, a Wisdom-family skill owned by another player), the player also gets the",
                        "reason as a chat line, not only on the action bar. false: stock (action bar only). Default: true.")
                .define("refusalChatLine", true);

        b.pop();
    }

    /**
     * Each getter's fallback is kept equal to its define default, so both paths give the same
     * answer.
     */
    public static boolean operatorGrant() { return SkillFixesConfig.get(OPERATOR_GRANT, true); }
    public static boolean refusalChatLine() { return SkillFixesConfig.get(REFUSAL_CHAT_LINE, true); }
}
