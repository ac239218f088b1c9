/*
 * Defines the tennogamenolife group with three boolean toggles for the Far Cry and Tengeki
 * ultimates. Its getters read each handle through SkillFixesConfig.get with true as the fallback.
 * define must populate the handles on the builder before the getters can return configured values.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class TennoGameNoLifeSection {

    /**
     * These constants feed only the define defaults. The getters pass a literal true, so changing
     * a DEF_* here leaves that getter's fallback at true.
     */
    public static final boolean DEF_FAR_CRY_ALLY_FILTER = true;
    public static final boolean DEF_TENGEKI_PER_CASTER = true;
    public static final boolean DEF_TENGEKI_ALLY_FILTER = true;

    public static ModConfigSpec.BooleanValue FAR_CRY_ALLY_FILTER;
    public static ModConfigSpec.BooleanValue TENGEKI_PER_CASTER;
    public static ModConfigSpec.BooleanValue TENGEKI_ALLY_FILTER;

    private TennoGameNoLifeSection() {}

    public static void define(ModConfigSpec.Builder b) {
        b.comment("tennogamenolife ultimates Far Cry and Tengeki.").push("tennogamenolife");
        FAR_CRY_ALLY_FILTER = b.comment(
                "Far Cry's strike (1,300 magic damage through dodge and every barrier, 84.5 blocks around the impact) skips",
                "protected targets: creative/spectator players, your own pets, subordinates and summons, allies and FTB party",
                "members (and their pets), and every player while server PvP is off. false = stock (only you were spared).",
                "Default: true")
                .define("farCryAllyFilter", DEF_FAR_CRY_ALLY_FILTER);
        // The stored key is tengekiPerCasterState rather than a name that follows
        // TENGEKI_PER_CASTER, and the getter is named after the key.
        TENGEKI_PER_CASTER = b.comment(
                "Tengeki keeps each caster's charge (start time, aim point, charging flag) separately. false = stock: the",
                "skill kept ONE charge for the whole server, so a second caster's press moved the first caster's aim point and",
                "either release cancelled both charges (after both had paid 100,000 magicule). Default: true")
                .define("tengekiPerCasterState", DEF_TENGEKI_PER_CASTER);
        // This is independent of farCryAllyFilter even though the text points there for the target
        // list; each ultimate has its own switch.
        TENGEKI_ALLY_FILTER = b.comment(
                "Tengeki's blast (3,000 magic damage through dodge and every barrier, radius up to 130) skips protected",
                "targets (see farCryAllyFilter). The wither zone it leaves behind is unchanged. false = stock. Default: true")
                .define("tengekiAllyFilter", DEF_TENGEKI_ALLY_FILTER);
        b.pop();
    }

    public static boolean farCryAllyFilter() { return SkillFixesConfig.get(FAR_CRY_ALLY_FILTER, true); }

    public static boolean tengekiPerCasterState() { return SkillFixesConfig.get(TENGEKI_PER_CASTER, true); }

    public static boolean tengekiAllyFilter() { return SkillFixesConfig.get(TENGEKI_ALLY_FILTER, true); }
}
