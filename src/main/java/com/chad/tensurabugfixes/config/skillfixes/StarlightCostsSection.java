/*
 * Defines the trstarlight_costs group with two boolean toggles, chargeConfiguredCosts and
 * fixSolarEchoDamageSplit, both defaulting to true. Its getters read the handles through
 * SkillFixesConfig.get with true as the fallback.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class StarlightCostsSection {

    public static ModConfigSpec.BooleanValue CHARGE_CONFIGURED_COSTS;
    public static ModConfigSpec.BooleanValue FIX_SOLAR_ECHO_DAMAGE_SPLIT;

    private StarlightCostsSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment(
                "trstarlight Light Remains, Echo Endures and Vestiges of Eidolons show a magicule cost but never took it",
                "(0 of the addon's own values was ever charged, even at 10 max magicule).")
                .push("trstarlight_costs");
        // The magicule amounts listed in this comment text are descriptive only; nothing in this
        // class reads or stores them.
        CHARGE_CONFIGURED_COSTS = b.comment(
                "Charge the cost the addon's own config lists (config/tensura/tensura-starlight/skills/aspect-series.toml):",
                "Blinding Light 500, Overbearing Light 1,200 (only when a target is under the crosshair), Sound Burst 750,",
                "Solar Echo 8,000, Judgement of Past 12,000. It is paid when the cast happens, with the same charge Tensura's",
                "own skills use (creative mode pays nothing); a player who cannot pay gets the 'lack magicule' message and",
                "nothing happens. false = stock (free). Default: true")
                .define("chargeConfiguredCosts", true);
        // This is separate from chargeConfiguredCosts, so cost charging and this argument
        // correction can be switched independently.
        FIX_SOLAR_ECHO_DAMAGE_SPLIT = b.comment(
                "Fix Vestiges of Eidolons Solar Echo passing 50.0 as a Light/Fire damage fraction.",
                "The helper expects 0.5 for an even split. Only the erroneous 50.0 argument in this skill is corrected;",
                "configured total damage and every other skill are unchanged. false = stock. Default: true")
                .define("fixSolarEchoDamageSplit", true);
        b.pop();
    }

    /**
     * Both getters pass a literal true, matching the define defaults; the class has no DEF_*
     * constants to keep in step.
     */
    public static boolean chargeConfiguredCosts() {
        return SkillFixesConfig.get(CHARGE_CONFIGURED_COSTS, true);
    }

    public static boolean fixSolarEchoDamageSplit() {
        return SkillFixesConfig.get(FIX_SOLAR_ECHO_DAMAGE_SPLIT, true);
    }
}
