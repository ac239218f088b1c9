/*
 * Copies selected settings from the old per-topic TOML files under the game's config directory
 * into new files of the same names in a separate folder, keeping a one-time backup of each old
 * file. PATHS names each file and the dotted keys worth carrying over, and prepare walks those
 * entries, backing up, parsing and filtering each old file in turn. Files that already exist at
 * the destination are left untouched, so repeated calls do no further copying once every file has
 * been written. Any I/O or parse failure stops the walk and surfaces as an IllegalStateException.
 */
package com.chad.tensurabugfixes.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Static-only holder for the migration table and the single prepare entry point; it keeps no state
 * between calls other than what it writes to disk.
 */
public final class ConfigMigration {
    private ConfigMigration() {}

    /**
     * Maps a file base name, without the .toml suffix, to the dotted key paths copied from it;
     * keys outside these lists are dropped from the new file. A dot marks a nested table, so
     * "stagnator.harmfulEffectCategory" in "gates" reads harmfulEffectCategory from the
     * [stagnator] table of gates.toml. Map.ofEntries rejects duplicate file names and gives no
     * fixed iteration order, so the order in which files are processed is not predictable.
     */
    private static final Map<String, List<String>> PATHS = Map.ofEntries(
            Map.entry("antiskill", List.of("anti_skill.fixSelfDrainImmunity", "addon_fixes.provideFix", "addon_fixes.scavengerRouteThroughGain", "addon_fixes.plunderTagFix", "addon_fixes.magicSenseToggleOffFix", "addon_fixes.thoughtAccelerationIdFix", "addon_fixes.flameDominationBreathReset", "addon_fixes.exploiterXrayGuard", "addon_fixes.nightmareutilsPoisonStripSentientOnly", "addon_fixes.nightmareutilsEnergyRefillSentientOnly")),
            Map.entry("gates", List.of("elemental_boost_repair.enabled", "stagnator.harmfulEffectCategory", "stagnator.fixStasisShotMasteredCooldown")),
            Map.entry("progression", List.of("ultimate_sweep.enabled", "ultimate_sweep.sweepIntervalTicks", "ultimate_sweep.announcePrerequisiteMastery", "ultimate_sweep.announceIntervalTicks", "soul_energy_precheck.enabled")),
            Map.entry("skillfixes", List.of("ascension_misc.eyeOfMindPlunderTags", "ascension_misc.modeKeyedCooldowns", "ascension_misc.shrineAuraPrecheck", "ascension_misc.duplicationBlocksEpItems", "ascension_misc.duplicationBlockedItems", "asmoday.prisonRestartRelease", "asmoday.prisonProtectedTargets", "awakening_overrides.enabled", "awakening_overrides.overrides", "blensura.maxIslandGridWidth", "blensura.islandsForPlayersOnly", "blensura.overflowKeepsSkill", "blensura.removeAllReachable", "blensura.illusionRefundOnFail", "boss_bars.fixSentientBossBars", "boss_bars.hideWhenFriendly", "boss_bars.extraBossBarsEnabled", "boss_bars.extraBossBars", "brain.playerGuard", "caedros.cloudProtectedPlayers", "caedros.cloudTransientBuffs", "caedros.aoeFilter", "catastrophe_dragon_lord.respectGriefRules", "catastrophe_dragon_lord.skipBlockEntities", "ciel.operatorGrant", "ciel.refusalChatLine", "config_sync.qualifyAmbiguousKeys", "config_sync.compactAboveChars", "config_sync.dropOversized", "creative_safety.enabled", "creative_safety.voidOnlyBelowWorld", "creative_safety.spiritualDamage", "deus_sanguis.drainAllyFilter", "deus_sanguis.restorePassive", "dissonance.targetFilter", "element_boosts.enabled", "element_boosts.stacking", "element_boosts.entries", "engineer.chargeBeforeBuild", "engineer.emptyTagIsSentry", "engineer.maxSentries", "engineer.maxDispensers", "restricted.gateFirst", "restricted.quietAutomaticGrants", "restricted.honestSoulMessages", "auto_grants.sweepSkipsUnaffordable", "godspeed_regeneration.billMissingHealthOnly", "hidden_ruler.respectPlunderTags", "hidden_ruler.missingReturns", "hidden_ruler.chargeConfiguredCosts", "istaroth.lastSecondGravityFix", "istaroth.keepPlayersGrounded", "istaroth.unstickPlayers", "jesters.explosiveGoodbyeRealDeath", "jesters.explosiveGoodbyeAllyFilter", "jesters.explosiveGoodbyeCountLandedOnly", "jesters.chaosTheaterSingleCharge", "jesters.unboundJesterAllyFilter", "kronairos.respectPlunderRules", "legacy_switches.concentratorCap", "light_domination.zeroArrowGuard", "skill_books.soulEnergySummary", "trn_skills.heavyMetalLasts", "magic_bullet.holdTimeGuard", "majin_candy.targetFilter", "megiddo.fixedTimeDaylight", "megiddo.precheckBeforeSpending", "megiddo.feedback", "tensuramoreoverlord.applyRaceConfig", "tensuramoreoverlord.undeadBodyLowHealthHeal", "mortal_cultivation.mysticDaoPerCasterState", "mortal_cultivation.mysticDaoNoGravityCleanup", "mortal_cultivation.soulBannerFilter", "mysticism_timers.perUserTimers", "mysticism_timers.repeaterStaleFlagFix", "naberius.stealFilter", "naberius.stealFromPvpEnemies", "naberius.keepSummonTimer", "naberius.siphonProtectedTargets", "one_who_seals.enoughIsEnoughRules", "possession.restoreHost", "possession.noShellForBorrowedBody", "possession.hostDenyList", "possession.originalBodyBookkeeping", "possession.persistBodyTimers", "possession.cleanupLegacyShells", "projectile_caps.enabled", "projectile_caps.typeCaps", "projectile_caps.discardAtSimulationEdge", "projectile_caps.dontSaveFlyingProjectiles", "purple_lightning.enabled", "purple_lightning.cooldown", "purple_lightning.cooldownMastered", "ronova.burstFilter", "ronova.sacrificeOwnOnly", "megiddo.fixedTimeIgnoresWeather", "satella_forced_damage.targetFilter", "satella_forced_damage.forcedDamageGuard", "skill_numbers.costZeroBasedModes", "skill_numbers.costDetectOneBasedModes", "trstarlight_costs.chargeConfiguredCosts", "tennogamenolife.farCryAllyFilter", "tennogamenolife.tengekiPerCasterState", "tennogamenolife.tengekiAllyFilter", "tensura_charm.bewilderAreaSparesProtected", "tensura_charm.bewilderAreaBillsCharmableOnly", "tensura_charm.villainAreaContinue", "tensura_charm.bewilderAreaRefreshesOwnThralls", "tensura_charm.bewilderAreaSparesOthersCreatures", "tensura_costs.starvedCorrosionCost", "tensura_costs.berserkMadOgreCost", "tensura_costs.chargeFreeSpells", "tensura_costs.healingScalesWithMissingMp", "tensura_costs.explosionTrapSingleCharge", "tensura_costs.lustRebirthFree", "tensura_costs.lustEmbraceSingleCharge", "tensura_costs.severerSeveranceCost", "tensura_costs.travelerRainNeedsTarget", "tensura_costs.usurperNeedsTarget", "tensura_costs.mentalCrushRefusalFree", "tensura_crash_guards.reflectorCounterGuard", "tensura_crash_guards.skilllessCloneGuard", "tensura_crash_guards.shadowSlashNoTarget", "tensura_misc.autoToggleOffCleanup", "tensura_misc.landmineLifetime", "tensura_misc.landmineMaxAgeTicks", "tensura_misc.orphanMinesInert", "tensura_misc.titanSizeFallback", "tensura_targeting.breathSparesProtected", "tensura_targeting.swipeSparesProtected", "tensura_targeting.spatialBlockadeSparesProtected", "tensura_targeting.elementalTransformSparesProtected", "tensura_targeting.megiddoSparesProtected", "tensura_targeting.megiddoSkipArmorStands", "tensura_targeting.megiddoSkipVillagers", "tensura_targeting.spectatorsLikeCreative", "timeless_mage.zoltraakTargetFilter", "timeless_mage.zoltraakHonourCancel", "timeless_mage.zoltraakBeamLifeCap", "timeless_mage.magicDominatePlunderRules", "total_reflection.recursionGuard", "trn_battlewill.chargeConfiguredCost", "trn_battlewill.battleModeDrain", "trn_battlewill.maximumWillStaleDodge", "trn_bosses.adminKill", "trn_bosses.nucleationOncePerStrike", "trn_crash_guards.saintChiNonPlayer", "trn_crash_guards.chaosStrikesRecursion", "trn_crash_guards.stripesReflect", "trn_crash_guards.menuNullGuards", "trn_dead_code.restoreOnTick", "trn_dead_code.restoreOnTickSkills", "trn_dead_code.apocryphaDrain", "trn_dead_code.sarielReconstruction", "trn_dead_code.cthulhuFestival", "trn_dead_code.cthulhuFestivalPulseScale", "trn_dead_code.cthulhuFestivalSkipsProtected", "trn_dead_code.perSecondPassives", "trn_dead_code.legacyCostsCharge", "trnightmare_aoe.endOfWorldFilter", "trnightmare_aoe.deathWorldFilter", "trnightmare_aoe.nihilisticEndFilter", "trnightmare_aoe.deadlyRambleFilter", "trnightmare_aoe.deadlyDomainFilter", "trn_magic.forbiddenMagic", "trn_magic.nuclearFlameFilter", "trn_magic.magicShieldDuration", "trn_magic.earthMagicGriefRules", "trn_magic.devourPlunderTags", "trn_magic.darkMeltSlashCastTime", "trn_magic.whiteFlareFilter", "trn_skills.saintChiAura", "trn_skills.releaseFlagsPerHolder", "trn_skills.kiReleaseAttackerSide", "trn_skills.hellblazeCosts", "trn_skills.hellblazeModes", "trn_skills.darkChiFix", "trn_skills.avalonRoll", "trn_skills.dodgeIgnoresKill", "trn_skills.swordSaintIncoming", "trn_skills.dragonPossessionPlunderTags", "trn_skills.handOfDestructionBeam", "trn_skills.handOfDestructionRange", "trn_skills.handOfDestructionStyles", "trn_skills.handOfCreationModes", "trn_skills.lowTickCooldowns", "trn_ultimates.meltKillsProperly", "trn_ultimates.susanooMinusBreak", "trn_ultimates.susanooMinusBreakSkipsProtected", "trn_ultimates.susanooFateCooldown", "trn_ultimates.susanooUndoOwnOnly", "trn_ultimates.sunshineCooldownTicks", "trn_ultimates.asmodeusCooldownTicks", "trn_ultimates.raguelCardinalCooldown", "trn_ultimates.imaginarySpaceReturnGuests", "trn_ultimates.blackHoleGriefEvent", "void_god.blackHoleTargetFilter", "void_god.imaginarySpacePullFilter", "witch_of_vainglory.neverHereFilter")
    )
    );

    /**
     * For each listed file, the order is: skip if there is no old file, back it up, skip if the
     * new file exists, otherwise parse, filter and write it. Work finished for earlier files stays
     * on disk if a later file fails.
     */
    public static void prepare() {
        final Path configDir = FMLPaths.CONFIGDIR.get();
        final Path old = configDir.resolve("tensura_rebalanced");
        final Path target = configDir.resolve("tensura_bugfixes");
        final Path backupDir = configDir.resolve("tensura_split_1_11_5_backup");
        try {
            // Each entry is handled on its own; one file's presence or absence does not affect
            // another's.
            for (final Map.Entry<String, List<String>> entry : PATHS.entrySet()) {
                final Path legacy = old.resolve(entry.getKey() + ".toml");
                final Path destination = target.resolve(entry.getKey() + ".toml");
                // Missing old files, or paths that are directories, are skipped silently, so a
                // fresh install creates neither the backup folder nor any new file.
                if (!Files.isRegularFile(legacy)) continue;
                // The backup folder is created only once an old file is actually found.
                Files.createDirectories(backupDir);
                final Path backup = backupDir.resolve(entry.getKey() + ".toml");
                // The first copy is never overwritten, so the backup keeps the old file as it was
                // when first seen, even if that file changes later.
                if (!Files.exists(backup)) Files.copy(legacy, backup);
                // The backup still happens before this check, so an old file gets backed up even
                // when its new counterpart already exists and nothing is migrated.
                if (Files.exists(destination)) continue;
                // The whole file is read into a string and parsed in one go; malformed TOML makes
                // the parser throw a runtime exception, which the catch below wraps.
                final CommentedConfig legacyValues = new TomlParser().parse(new StringReader(Files.readString(legacy)));
                // A plain in-memory config holds only values, so comments from the old file are
                // not carried into the new one.
                final Config migrated = Config.inMemory();
                for (final String path : entry.getValue()) {
                    // Only keys present in the old file are copied, and an absent key is simply
                    // left out rather than written as empty. For example, if gates.toml has just
                    // [stagnator] with harmfulEffectCategory, the new gates.toml holds only that
                    // [stagnator] table. set builds any missing parent tables along the dotted
                    // path.
                    if (legacyValues.contains(path)) migrated.set(path, legacyValues.get(path));
                }
                // Created lazily, so the new folder appears only when at least one file is
                // migrated.
                Files.createDirectories(target);
                // CREATE_NEW makes the write fail rather than overwrite if the destination
                // appeared after the earlier existence check; that failure is an IOException and
                // ends up in the catch below.
                Files.writeString(destination, new TomlWriter().writeToString(migrated),
                        StandardOpenOption.CREATE_NEW);
            }
        } catch (final IOException | RuntimeException exception) {
            // I/O failures and runtime failures such as parse errors are both rethrown unchecked
            // with the cause attached, so the caller sees a single exception type and never a
            // partly silent migration.
            throw new IllegalStateException("Cannot safely migrate legacy Tensura fixes configuration", exception);
        }
    }
}
