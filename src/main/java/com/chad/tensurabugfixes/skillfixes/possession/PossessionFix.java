package com.chad.tensurabugfixes.skillfixes.possession;

import com.chad.tensurabugfixes.compat.NightmarePossession;
import com.chad.tensurabugfixes.config.skillfixes.BossRevivesSection;
import com.chad.tensurabugfixes.config.skillfixes.BossTargetingSection;
import com.chad.tensurabugfixes.config.skillfixes.PossessionSection;
import com.chad.tensurabugfixes.skillfixes.trnightmare.AdminKill;
import com.chad.tensurabugfixes.world.TrackedBosses;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.Tags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The possession fixes of {@link PossessionSection}: the creature a player takes over is stored on the
 * player instead of being killed and comes back where the player leaves it; a borrowed body leaves no
 * shell; the original-body record is cleared on return or death; old shells are removed. The mixins on
 * Tensura's and trnightmare's possession call in here, {@link PossessionEvents} runs the event side.
 */
public final class PossessionFix {

    public static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/Possession");

    /** Id of a host held by an online player -> that player's id. */
    public static final Map<UUID, UUID> STORED_BY_ONLINE = new ConcurrentHashMap<>();

    /** True on this thread while it puts a held host back into the world. */
    public static final ThreadLocal<Boolean> RESTORING = new ThreadLocal<>();

    /** NeoForge's per-player data that is kept on respawn. */
    private static final String PERSISTED = "PlayerPersisted";
    /** The player's possession state under PERSISTED: host, hostType, hostId and borrowed. */
    private static final String STATE = "tensura_rebalanced_possession";
    /** Set under PERSISTED once the one-time check of a body taken before the fix has run. */
    private static final String MIGRATED = "tensura_rebalanced_possession_migrated";
    /** Tensura's original-body record on the player: the id of the clone left as their permanent body. */
    private static final String ORIGINAL_BODY = "OriginalBody";
    /** Marks a clone summoned since the fix, so it is never taken for a legacy shell. */
    private static final String NEW_SHELL = "trb_newShell";
    /** Races that start as a spirit: they have no body of their own to leave. */
    private static final TagKey<ManasRace> SPAWN_AS_SPIRITUAL = TagKey.create(RaceAPI.getRaceRegistry().key(),
            ResourceLocation.fromNamespaceAndPath("tensura", "spawn_as_spiritual"));

    /** The possession running on this thread, for the hooks inside it: store or keep a surviving denied host. */
    private record Possession(LivingEntity target, boolean store, boolean denied) {
    }

    /**
     * Each possession saves the outer value and puts it back, so a nested possession does not wipe
     * the record of the one around it.
     */
    private static final ThreadLocal<Possession> CURRENT = new ThreadLocal<>();
    /** True while a borrowed body is being left with noShellForBorrowedBody on. */
    private static final ThreadLocal<Boolean> SUPPRESS = new ThreadLocal<>();

    private PossessionFix() {
    }

    // --- the possession skill hooks ------------------------------------------------------------

    /** Tensura's possess, run as {@link #aroundPossess(Player, LivingEntity, Runnable)} runs it. */
    public static void aroundPossess(ManasSkillInstance skill, Player player, IExistence storage,
                                     LivingEntity target, Runnable original) {
        aroundPossess(player, target, original);
    }

    /**
     * Runs a possession of {@code target}: the body the player wears is left first (a held host comes
     * back, a borrowed body leaves no shell), then the target is stored unless it is the player's own
     * original body or a denied host, and the new body is remembered as borrowed or not.
     */
    public static void aroundPossess(Player player, LivingEntity target, Runnable original) {
        // Only server players get the bookkeeping; on any other player the original runs
        // untouched.
        if (!(player instanceof ServerPlayer sp)) {
            original.run();
            return;
        }
        // This is read before the record is cleared. After clearing, isOriginalBody would be
        // false, and own is still needed below for storing and for the borrowed flag.
        boolean own = isOriginalBody(sp, target.getUUID());
        if (own && PossessionSection.originalBodyBookkeeping()) {
            clearOriginalBodyTags(sp, target.getUUID());
            LOG.info("Possession: {} stepped back into their original body {}; the record is cleared",
                    sp.getScoreboardName(), target.getUUID());
        }
        boolean restore = PossessionSection.restoreHost();
        // A host is denied only when restoreHost is on; with it off, the discard hook never keeps
        // a survivor.
        boolean denied = restore && denied(target);
        // The old body is left before the original runs. Storing the new target happens inside the
        // original, and leaveBody clears the state, so this order keeps the new host.
        boolean leavingBorrowed = leaveBody(sp);
        Possession outer = CURRENT.get();
        // The target is stored only with restoreHost on, when it is not the player's own original
        // body and not denied.
        CURRENT.set(new Possession(target, restore && !own && !denied, denied));
        try {
            // summonBody inside possess checks SUPPRESS, so leaving a borrowed body here makes no
            // shell.
            suppressing(leavingBorrowed, original);
        } finally {
            CURRENT.set(outer);
        }
        // Stepping back into the original body writes no state, since leaveBody already cleared
        // it.
        if (!own) state(sp).putBoolean("borrowed", true);
    }

    /** The strike that killed the possessed creature: a creature to be stored is stored instead. */
    public static boolean onPossessKill(LivingEntity target, DamageSource source, float amount,
                                        Operation<Boolean> original, Player player, ManasSkillInstance skill) {
        Possession possession = CURRENT.get();
        // The target is matched by identity. When save declines the entity, store returns false
        // and the original strike runs.
        if (possession != null && possession.target() == target && possession.store()
                && player instanceof ServerPlayer sp && store(sp, target)) {
            // Returning true reports the hit as landed, though no damage was dealt.
            return true;
        }
        return original.call(target, source, amount);
    }

    /**
     * The discard of the possessed creature: a stored one leaves the world; a denied host that survived
     * the strike (a boss that revived or shrugged it off) stays.
     */
    public static void onPossessDiscard(LivingEntity target, Operation<Void> original) {
        Possession possession = CURRENT.get();
        // A denied host that died from the strike is discarded as usual.
        if (possession != null && possession.target() == target && possession.denied() && target.isAlive()) {
            LOG.info("Possession: {} {} survived the possession strike; it stays", target.getType(), target.getUUID());
            return;
        }
        original.call(target);
    }

    /** Dragon Possession discards its target without a strike: one to be stored is stored first. */
    public static void onDragonPossessDiscard(LivingEntity entity, Operation<Void> original,
                                              Player player, ManasSkillInstance skill) {
        Possession possession = CURRENT.get();
        // store's result is ignored here; the discard always runs.
        if (possession != null && possession.target() == entity && possession.store()
                && player instanceof ServerPlayer sp) {
            store(sp, entity);
        }
        original.call(entity);
    }

    /** Leaving a body: a held host comes back here, and a borrowed body leaves no shell. */
    public static void onTurnSpiritual(ManasSkillInstance skill, Player player, IExistence storage,
                                       int instakillThreshold, Operation<Void> original) {
        Runnable leave = () -> original.call(skill, player, storage, instakillThreshold);
        // Any other player leaves without suppression or host restore.
        if (player instanceof ServerPlayer sp) suppressing(leaveBody(sp), leave);
        else leave.run();
    }

    /** True while the body being left is borrowed and noShellForBorrowedBody is on: summonBody is skipped. */
    public static boolean suppressBody() {
        // An unset ThreadLocal reads as null, which counts as false.
        return Boolean.TRUE.equals(SUPPRESS.get());
    }

    /** Marks a clone Tensura is about to add as made since the fix. */
    public static void markNewShell(Entity entity) {
        entity.getPersistentData().putBoolean(NEW_SHELL, true);
    }

    // --- player state ---------------------------------------------------------------------------

    /** The player's possession state, or null when none is stored. */
    public static CompoundTag readState(Player player) {
        // getCompound gives a detached empty tag when the key is absent, so reading never creates
        // entries. state() is the call that creates them.
        CompoundTag persisted = player.getPersistentData().getCompound(PERSISTED);
        return persisted.contains(STATE, Tag.TAG_COMPOUND) ? persisted.getCompound(STATE) : null;
    }

    /** Forgets the player's possession state and their host. */
    public static void clearState(ServerPlayer player) {
        CompoundTag state = readState(player);
        if (state == null) return;
        // The online-holder entry is dropped together with the state.
        if (state.hasUUID("hostId")) STORED_BY_ONLINE.remove(state.getUUID("hostId"));
        player.getPersistentData().getCompound(PERSISTED).remove(STATE);
    }

    /** Ends the one-time check of a body taken before the fix; it never runs for this player again. */
    public static void endMigration(ServerPlayer player) {
        persisted(player).putBoolean(MIGRATED, true);
    }

    /**
     * The one-time check, the first time the player is seen: a body they wear while their original body
     * is still alive was taken before the fix, so it counts as borrowed.
     */
    public static void checkMigration(ServerPlayer player) {
        if (persisted(player).getBoolean(MIGRATED)) return;
        // The check is marked done before it runs, so it happens once whatever it finds.
        endMigration(player);
        CompoundTag data = player.getPersistentData();
        // Only loaded entities are found, so an original body in an unloaded chunk counts as not
        // alive.
        Entity body = data.hasUUID(ORIGINAL_BODY) ? find(player, data.getUUID(ORIGINAL_BODY)) : null;
        if (body != null && body.isAlive()) {
            state(player).putBoolean("borrowed", true);
            LOG.info("Possession: {}'s original body {} is alive, so the body they wear is borrowed",
                    player.getScoreboardName(), body.getUUID());
        }
    }

    /**
     * A player holding a host who is a spirit again without having left through turnSpiritual (and not
     * watching from a trnightmare host) has left it: it comes back where they are.
     */
    public static void tickPlayer(ServerPlayer player) {
        CompoundTag state = readState(player);
        // This acts only for a player holding a host who is in spectator mode.
        if (state == null || !state.contains("host") || !player.isSpectator()) return;
        // The compat class is used only when trnightmare is loaded.
        if (ModList.get().isLoaded("trnightmare") && NightmarePossession.isHosting(player)) return;
        leaveBody(player);
    }

    // --- clones ---------------------------------------------------------------------------------

    /** The owner of a clone or other ownable entity, or null. */
    public static UUID ownerOf(Entity entity) {
        // Even for an ownable entity the owner id can be null.
        return entity instanceof OwnableEntity ownable ? ownable.getOwnerUUID() : null;
    }

    /** Clears the player's original-body record if it names {@code body}; true when it did. */
    public static boolean clearOriginalBodyTags(ServerPlayer player, UUID body) {
        if (!isOriginalBody(player, body)) return false;
        player.getPersistentData().remove(ORIGINAL_BODY);
        return true;
    }

    /**
     * A shell left by a possession before the fix: a static clone in a player's skin made by a possession
     * skill, with a despawn timer (so nobody's permanent body), not an illusion and not marked as new.
     */
    public static boolean isLegacyShell(CloneEntity shell) {
        PossessionCloneView view = (PossessionCloneView) (Object) shell;
        ManasSkillInstance skill = view.tensuraRebalanced$skill();
        return view.tensuraRebalanced$isStatic() && !view.tensuraRebalanced$isIllusion()
                && view.tensuraRebalanced$life() > 0 && view.tensuraRebalanced$hasPlayerProfile()
                && skill != null && skill.getSkill() instanceof PossessionSkill
                && !shell.getPersistentData().getBoolean(NEW_SHELL);
    }

    public static int lifeOf(CloneEntity shell) {
        return ((PossessionCloneView) (Object) shell).tensuraRebalanced$life();
    }

    /** Removes the shell; its gear drops where it stood. */
    public static void removeShell(CloneEntity shell) {
        ((PossessionCloneView) (Object) shell).tensuraRebalanced$removeDroppingGear();
    }

    // --- inside ---------------------------------------------------------------------------------

    private static void suppressing(boolean borrowed, Runnable original) {
        Boolean outer = SUPPRESS.get();
        // Suppression needs both a borrowed body and the config switch. The outer value is
        // restored in the finally block for nesting.
        SUPPRESS.set(borrowed && PossessionSection.noShellForBorrowedBody());
        try {
            original.run();
        } finally {
            SUPPRESS.set(outer);
        }
    }

    /**
     * The player steps out of the body they wear: a held host comes back. Returns whether it was borrowed
     * or the player's race starts as a spirit.
     */
    private static boolean leaveBody(ServerPlayer player) {
        // A race that starts as a spirit counts as borrowed, since it has no body of its own to
        // leave.
        boolean spirit = RaceAPI.getRaceFrom(player).getRace().map(race -> race.is(SPAWN_AS_SPIRITUAL)).orElse(false);
        CompoundTag state = readState(player);
        if (state == null) return spirit;
        // The host is restored before clearState, which also drops its STORED_BY_ONLINE entry.
        if (state.contains("host")) restore(player, state);
        boolean borrowed = state.getBoolean("borrowed");
        clearState(player);
        return borrowed || spirit;
    }

    private static boolean store(ServerPlayer player, LivingEntity target) {
        CompoundTag host = new CompoundTag();
        // When save declines the entity, nothing is written to the player's state.
        if (!target.save(host)) return false;
        CompoundTag state = state(player);
        state.put("host", host);
        // String.valueOf turns a missing key into "null" rather than failing.
        state.putString("hostType", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(target.getType())));
        state.putUUID("hostId", target.getUUID());
        STORED_BY_ONLINE.put(target.getUUID(), player.getUUID());
        LOG.info("Possession: {} took over {} {}; it is stored on them until they leave it",
                player.getScoreboardName(), target.getType(), target.getUUID());
        return true;
    }

    /**
     * Puts the held host back where the player stands, with the player's share of health, effects and fire;
     * when the same creature is loaded again already, the stored copy is dropped instead.
     */
    private static void restore(ServerPlayer player, CompoundTag state) {
        // If the same UUID is loaded already, no second copy is added, so the world never holds
        // two entities with one id.
        if (state.hasUUID("hostId") && find(player, state.getUUID("hostId")) != null) {
            LOG.info("Possession: {} left {} {}, which is loaded again already; the stored copy is dropped",
                    player.getScoreboardName(), state.getString("hostType"), state.getUUID("hostId"));
            return;
        }
        // Example: a player at 10/20 health gives a share of 0.5, so a host with max 40 returns at
        // 20. A max health of 0 counts as full health and avoids dividing by zero.
        float share = player.getMaxHealth() > 0 ? player.getHealth() / player.getMaxHealth() : 1.0f;
        // The type is read from the saved tag; an unknown type gives an empty result.
        Optional<Entity> made = EntityType.create(state.getCompound("host"), player.level());
        if (made.isEmpty()) {
            LOG.warn("Possession: {}'s host {} {} cannot be made again (unknown type); it is lost",
                    player.getScoreboardName(), state.getString("hostType"), state.getUUID("hostId"));
            return;
        }
        Entity host = made.get();
        host.setPos(player.getX(), player.getY(), player.getZ());
        host.setRemainingFireTicks(player.getRemainingFireTicks());
        if (host instanceof LivingEntity living) {
            // There is a floor of 1: a share of 0.01 on a max of 20 would give 0.2 and is raised
            // to 1, so the host never comes back dead.
            living.setHealth(Math.max(1.0f, share * living.getMaxHealth()));
            for (MobEffectInstance effect : player.getActiveEffects()) {
                // Only effect, duration and amplifier are copied; the other effect settings take
                // their defaults.
                living.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()));
            }
        }
        // The flag is set only for the join, so listeners can tell a restored host from a new
        // spawn. It is removed even if adding the entity throws.
        RESTORING.set(true);
        try {
            player.level().addFreshEntity(host);
        } finally {
            RESTORING.remove();
        }
        LOG.info("Possession: {} left {} {}; it is back", player.getScoreboardName(), host.getType(), host.getUUID());
    }

    /** Bosses of every kind, trnightmare's dragon clones, the bone golems that bring themselves back, and hostDenyList. */
    private static boolean denied(LivingEntity target) {
        EntityType<?> type = target.getType();
        if (AdminKill.isSentientBoss(target) || type.is(Tags.EntityTypes.BOSSES) || TrackedBosses.isTracked(type)
                || target.getPersistentData().hasUUID("trnightmare_dragon_clone_summoner")) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // An unregistered type is never denied; the hostDenyList, including tag entries, is not
        // consulted for it.
        if (id == null) return false;
        String key = id.toString();
        // && binds tighter than ||, so tensura:bone_golem is denied only when trorigins is not
        // loaded.
        if (key.equals("trorigins:dragotite_bone_golem")
                || key.equals("tensura:bone_golem") && !ModList.get().isLoaded("trorigins")
                || BossTargetingSection.additionalBosses().stream().anyMatch(s -> s.trim().equals(key))
                || BossRevivesSection.bosses().stream().map(BossRevivesSection::parse)
                        .anyMatch(rule -> rule != null && rule.type().equals(id))) {
            return true;
        }
        for (String entry : PossessionSection.hostDenyList()) {
            // Entries are trimmed and lower-cased. A leading "#" names an entity-type tag; any
            // other entry must equal the type id exactly.
            String s = entry.trim().toLowerCase(Locale.ROOT);
            if (s.startsWith("#") ? type.is(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(s.substring(1))))
                    : s.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOriginalBody(Player player, UUID body) {
        CompoundTag data = player.getPersistentData();
        // Only a value stored as a UUID counts as a record.
        return data.hasUUID(ORIGINAL_BODY) && data.getUUID(ORIGINAL_BODY).equals(body);
    }

    private static Entity find(ServerPlayer player, UUID id) {
        // All levels are searched, and the first loaded match wins.
        for (ServerLevel level : player.getServer().getAllLevels()) {
            Entity entity = level.getEntity(id);
            if (entity != null) return entity;
        }
        return null;
    }

    private static CompoundTag persisted(Player player) {
        return child(player.getPersistentData(), PERSISTED);
    }

    private static CompoundTag state(Player player) {
        return child(persisted(player), STATE);
    }

    private static CompoundTag child(CompoundTag parent, String key) {
        // A missing key, or one holding a non-compound value, gets a new empty compound attached
        // here.
        if (!parent.contains(key, Tag.TAG_COMPOUND)) parent.put(key, new CompoundTag());
        return parent.getCompound(key);
    }
}
