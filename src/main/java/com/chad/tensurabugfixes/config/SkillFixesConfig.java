/*
 * Assembles the single skill-fixes ModConfigSpec by handing one builder to seventy section classes
 * in a fixed sequence, then building it. Every section shares that builder, so each call continues
 * from the section path the previous one left. The generic get method lets callers read any value
 * those sections define with a default. It covers a null value, an unbuilt or unloaded spec, and a
 * read that fails.
 */
package com.chad.tensurabugfixes.config;

import com.chad.tensurabugfixes.config.skillfixes.AscensionMiscSection;
import com.chad.tensurabugfixes.config.skillfixes.AsmodaySection;
import com.chad.tensurabugfixes.config.skillfixes.AwakeningOverridesSection;
import com.chad.tensurabugfixes.config.skillfixes.BewilderSection;
import com.chad.tensurabugfixes.config.skillfixes.BlensuraSection;
import com.chad.tensurabugfixes.config.skillfixes.BossBarsSection;
import com.chad.tensurabugfixes.config.skillfixes.BossRegenTiersSection;
import com.chad.tensurabugfixes.config.skillfixes.BossRevivesSection;
import com.chad.tensurabugfixes.config.skillfixes.BossTargetingSection;
import com.chad.tensurabugfixes.config.skillfixes.BossesSection;
import com.chad.tensurabugfixes.config.skillfixes.BrainSection;
import com.chad.tensurabugfixes.config.skillfixes.CaedrosSection;
import com.chad.tensurabugfixes.config.skillfixes.CatastropheSection;
import com.chad.tensurabugfixes.config.skillfixes.CielSection;
import com.chad.tensurabugfixes.config.skillfixes.ConfigSyncSection;
import com.chad.tensurabugfixes.config.skillfixes.CreativeSafetySection;
import com.chad.tensurabugfixes.config.skillfixes.DeadEndSection;
import com.chad.tensurabugfixes.config.skillfixes.DeusSanguisSection;
import com.chad.tensurabugfixes.config.skillfixes.DissonanceSection;
import com.chad.tensurabugfixes.config.skillfixes.ElementBoostsSection;
import com.chad.tensurabugfixes.config.skillfixes.EngineerSection;
import com.chad.tensurabugfixes.config.skillfixes.Fixes151Section;
import com.chad.tensurabugfixes.config.skillfixes.GodspeedRegenSection;
import com.chad.tensurabugfixes.config.skillfixes.GreedGateSection;
import com.chad.tensurabugfixes.config.skillfixes.HiddenRulerSection;
import com.chad.tensurabugfixes.config.skillfixes.IstarothSection;
import com.chad.tensurabugfixes.config.skillfixes.JestersSection;
import com.chad.tensurabugfixes.config.skillfixes.KronairosSection;
import com.chad.tensurabugfixes.config.skillfixes.LegacySwitchesSection;
import com.chad.tensurabugfixes.config.skillfixes.LightDominationSection;
import com.chad.tensurabugfixes.config.skillfixes.LiveFixes150Section;
import com.chad.tensurabugfixes.config.skillfixes.MagicBulletSection;
import com.chad.tensurabugfixes.config.skillfixes.MajinCandySection;
import com.chad.tensurabugfixes.config.skillfixes.MegiddoSection;
import com.chad.tensurabugfixes.config.skillfixes.MoreOverlordSection;
import com.chad.tensurabugfixes.config.skillfixes.MortalCultivationSection;
import com.chad.tensurabugfixes.config.skillfixes.MysticismTimersSection;
import com.chad.tensurabugfixes.config.skillfixes.NaberiusSection;
import com.chad.tensurabugfixes.config.skillfixes.OneWhoSealsSection;
import com.chad.tensurabugfixes.config.skillfixes.PhaserCooldownSection;
import com.chad.tensurabugfixes.config.skillfixes.PossessionSection;
import com.chad.tensurabugfixes.config.skillfixes.ProjectileCapsSection;
import com.chad.tensurabugfixes.config.skillfixes.PurpleLightningSection;
import com.chad.tensurabugfixes.config.skillfixes.RandomRacePoolSection;
import com.chad.tensurabugfixes.config.skillfixes.ReaperGateSection;
import com.chad.tensurabugfixes.config.skillfixes.RoaringLionPunchSection;
import com.chad.tensurabugfixes.config.skillfixes.RonovaSection;
import com.chad.tensurabugfixes.config.skillfixes.Rulings150Section;
import com.chad.tensurabugfixes.config.skillfixes.SatellaForcedDamageSection;
import com.chad.tensurabugfixes.config.skillfixes.SkillNumbersSection;
import com.chad.tensurabugfixes.config.skillfixes.StarlightCostsSection;
import com.chad.tensurabugfixes.config.skillfixes.SupersedeModesSection;
import com.chad.tensurabugfixes.config.skillfixes.TennoGameNoLifeSection;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCharmSection;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCostsSection;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCrashGuardsSection;
import com.chad.tensurabugfixes.config.skillfixes.TensuraMiscSection;
import com.chad.tensurabugfixes.config.skillfixes.TensuraTargetingSection;
import com.chad.tensurabugfixes.config.skillfixes.TimelessMageSection;
import com.chad.tensurabugfixes.config.skillfixes.TotalReflectionSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnBattlewillSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnBossesSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnCrashGuardsSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnDeadCodeSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnMagicSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnSkillsSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnUltimatesSection;
import com.chad.tensurabugfixes.config.skillfixes.TrnightmareAoeSection;
import com.chad.tensurabugfixes.config.skillfixes.VoidGodSection;
import com.chad.tensurabugfixes.config.skillfixes.WitchOfVainglorySection;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Builds the skill-fixes spec from its sections; the order of the define calls sets the layout
 * of the config file.
 */
public final class SkillFixesConfig {

    /**
     * Assigned once, at the end of the static block; code that reads this field while the block is
     * still running sees null, and get guards against that.
     */
    public static final ModConfigSpec SPEC;

    static {
        // A single builder for every section; appending a new define call just before build places
        // the new section after all existing ones, leaving the current layout unchanged.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each define receives the same builder, so a section that opened a path with push and
        // left it open would nest every following section inside it.
        RoaringLionPunchSection.define(b);
        MagicBulletSection.define(b);
        BrainSection.define(b);
        SkillNumbersSection.define(b);
        HiddenRulerSection.define(b);
        CielSection.define(b);
        ElementBoostsSection.define(b);
        PurpleLightningSection.define(b);
        BewilderSection.define(b);
        ProjectileCapsSection.define(b);
        BossBarsSection.define(b);
        BossesSection.define(b);
        BossRevivesSection.define(b);
        BossRegenTiersSection.define(b);
        BossTargetingSection.define(b);
        MegiddoSection.define(b);
        CreativeSafetySection.define(b);
        VoidGodSection.define(b);
        TrnightmareAoeSection.define(b);
        PossessionSection.define(b);
        TensuraCrashGuardsSection.define(b);
        TensuraTargetingSection.define(b);
        TensuraCharmSection.define(b);
        TensuraCostsSection.define(b);
        TensuraMiscSection.define(b);
        TrnCrashGuardsSection.define(b);
        TrnSkillsSection.define(b);
        TrnBattlewillSection.define(b);
        TrnMagicSection.define(b);
        TrnUltimatesSection.define(b);
        TrnDeadCodeSection.define(b);
        TrnBossesSection.define(b);
        GodspeedRegenSection.define(b);
        RonovaSection.define(b);
        NaberiusSection.define(b);
        CaedrosSection.define(b);
        AsmodaySection.define(b);
        SatellaForcedDamageSection.define(b);
        IstarothSection.define(b);
        KronairosSection.define(b);
        MysticismTimersSection.define(b);
        EngineerSection.define(b);
        LightDominationSection.define(b);
        DissonanceSection.define(b);
        DeadEndSection.define(b);
        StarlightCostsSection.define(b);
        CatastropheSection.define(b);
        WitchOfVainglorySection.define(b);
        TimelessMageSection.define(b);
        MajinCandySection.define(b);
        OneWhoSealsSection.define(b);
        DeusSanguisSection.define(b);
        JestersSection.define(b);
        AscensionMiscSection.define(b);
        BlensuraSection.define(b);
        TotalReflectionSection.define(b);
        TennoGameNoLifeSection.define(b);
        MortalCultivationSection.define(b);
        PhaserCooldownSection.define(b);
        ReaperGateSection.define(b);
        GreedGateSection.define(b);
        SupersedeModesSection.define(b);
        LegacySwitchesSection.define(b);
        AwakeningOverridesSection.define(b);
        RandomRacePoolSection.define(b);
        Rulings150Section.define(b);
        LiveFixes150Section.define(b);
        MoreOverlordSection.define(b);
        Fixes151Section.define(b);
        // Last define call; a section added after it but before build still ends up in SPEC.
        ConfigSyncSection.define(b);
        // Runs only after all seventy sections are defined; entries defined on b afterwards would
        // not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * No instances; the class only holds SPEC and get as statics.
     */
    private SkillFixesConfig() {}

    /**
     * Resolves a value in order: a null value or null spec, then an unloaded spec, then the stored
     * value, returning fallback at the first check that fails. For example, get(v, 5) gives 5
     * before loading and 3 once loaded with 3 stored.
     */
    public static <T> T get(ModConfigSpec.ConfigValue<T> v, T fallback) {
        // SPEC is checked for null because it can read as null if this method runs while the
        // static block is still executing.
        if (v == null || SPEC == null) return fallback;
        try {
            // Checking isLoaded first means reads during startup return fallback without ever
            // reaching get.
            if (!SPEC.isLoaded()) return fallback;
            T value = v.get();
            // A stored null is handled like a missing value, so callers get null only when they
            // passed null as fallback.
            return value == null ? fallback : value;
        } catch (IllegalStateException | NullPointerException ignored) {
            // Reached only when get throws IllegalStateException or NullPointerException; any
            // other exception type is not caught and reaches the caller.
            return fallback;
        }
    }
}
