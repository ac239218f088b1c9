// Stand-in for the Tensura addon's AddonSkillConfig, written for this mod's calls: the addon's Blood Sovereign settings.
package com.simplygray.tensuraaddon;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AddonSkillConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue BLOOD_SOVEREIGN_ENABLED = BUILDER.define("bloodSovereignEnabled", true);
    public static final ModConfigSpec.IntValue BS_BLEED_SECONDS = BUILDER.defineInRange("bloodSovereignBleedSeconds", 5, 0, 3600);
    public static final ModConfigSpec.IntValue BS_BLEED_LEVEL = BUILDER.defineInRange("bloodSovereignBleedLevel", 1, 1, 255);
    public static final ModConfigSpec.DoubleValue BS_LIFESTEAL = BUILDER.defineInRange("bloodSovereignLifesteal", 0.5, 0.0, 100.0);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private AddonSkillConfig() {}
}
