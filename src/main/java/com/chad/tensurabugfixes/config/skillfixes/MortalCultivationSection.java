/*
 * Declares the mortal_cultivation section with three toggles, for per-caster meditation state,
 * gravity cleanup and the Soul Banner's target filter. Each toggle is defined with true and is
 * read by its own getter, which passes true as the fallback to SkillFixesConfig.get. define must
 * run on the builder before any getter sees a loaded value; until then the BooleanValue fields are
 * null.
 */
package com.chad.tensurabugfixes.config.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** mortal_cultivation. */
public final class MortalCultivationSection {
    /**
     * The DEF_ constants are not passed to the define calls below, which use literal true.
     * Changing one constant alone has no effect on the spec.
     */
    public static final boolean DEF_PER_CASTER = true;
    public static final boolean DEF_NO_GRAVITY_CLEANUP = true;
    public static final boolean DEF_SOUL_BANNER_FILTER = true;
    /**
     * Null until define assigns it.
     */
    public static ModConfigSpec.BooleanValue PER_CASTER;
    public static ModConfigSpec.BooleanValue NO_GRAVITY_CLEANUP;
    public static ModConfigSpec.BooleanValue SOUL_BANNER_FILTER;

    private MortalCultivationSection() {}

    public static void define(ModConfigSpec.Builder b) {
        // The heading text and the section name are the same string, so the TOML section is titled
        // mortal_cultivation.
        b.comment("mortal_cultivation.")
                .push("mortal_cultivation");
        // The key in the file is mysticDaoPerCasterState, not the field name PER_CASTER or the
        // getter name perCasterState. Renaming the key drops any saved value.
        PER_CASTER = b.comment("Cultivating the Mystic Dao keeps each meditating player's hover spot and Taoist array separately, and a new",
                        "meditation forgets one that ended without its release (e.g. the player died while meditating), so nobody is",
                        "teleported back to an old hover spot. false = stock: the skill kept ONE hover spot for the whole server, so a",
                        "second player who started meditating was teleported onto the first one every tick (4,096 blocks in the live",
                        "test), and a player who died meditating was pulled back to where he died. Default: true")
                .define("mysticDaoPerCasterState", true);
        // The key in the file is mysticDaoNoGravityCleanup, so search for that name, not
        // NO_GRAVITY_CLEANUP, when matching a file to this field.
        NO_GRAVITY_CLEANUP = b.comment("When meditation ends by logging out, changing dimension or dying (the skill is dropped without its release),",
                        "its release still runs: gravity comes back and the Taoist array is removed. At login a player left weightless",
                        "by a meditation (e.g. a server crash) gets gravity back. false = stock (the player stays weightless, even",
                        "after relogging; no marker is written into the player's data). Default: true")
                .define("mysticDaoNoGravityCleanup", true);
        // The key in the file is soulBannerFilter. The damage and radius figures in this text are
        // description only and are not read by any code here.
        SOUL_BANNER_FILTER = b.comment("The Ten Thousand Soul Banner (Hundred Ghosts Surge; 10 magic damage per second to every creature within 16",
                        "blocks for as long as it stands) spares its owner's pets, subordinates and summons, villagers, wandering",
                        "traders and armor stands, and - while the owner is online - the owner's allies and FTB party. It never hit",
                        "players. false = stock. Default: true")
                .define("soulBannerFilter", true);
        // Closes mortal_cultivation. Without it, the next section on the same builder would be
        // nested inside this one.
        b.pop();
    }

    /** Each caster keeps his own hover spot and Taoist array. */
    public static boolean perCasterState() { return SkillFixesConfig.get(PER_CASTER, true); }

    /** Release runs no matter how meditation ends, and gravity is given back at login. */
    public static boolean noGravityCleanup() { return SkillFixesConfig.get(NO_GRAVITY_CLEANUP, true); }

    /** Soul Banner spares its owner's own pets, subordinates, summons, allies and party. */
    public static boolean soulBannerFilter() { return SkillFixesConfig.get(SOUL_BANNER_FILTER, true); }
}
