/*
 * Tracks recognised boss-music sound instances on the client and decides which single boss's music
 * may be heard. playing turns a recognised sound into a Track with a rising sequence number and an
 * owner entity, found through a reflective getBoss accessor or a nearest-entity search. tick
 * refreshes owners, stops tracks whose owner died or never appeared, and drops tracks no longer
 * playing. Both then call select, which ranks viable owners by start order through
 * NewestBossSelector. volume mutes every managed sound except the selected boss's. All state is
 * static and is wiped whenever the client level changes.
 */
package com.chad.tensurabugfixes.client.music;

import com.chad.tensurabugfixes.modules.ModFixes;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

public final class BossMusicCoordinator {
    /**
     * Measured in blocks; eligible compares squared distances, so the limit is 4096.
     */
    public static final double MAX_DISTANCE = 64.0;

    /**
     * Identity keys: sound instances are matched by reference, not by equals.
     */
    private static final Map<SoundInstance, Track> TRACKS = new IdentityHashMap<>();
    private static final NewestBossSelector<UUID> SELECTOR = new NewestBossSelector<>();
    private static ClientLevel level;
    private static UUID selected;
    /**
     * Incremented once per Track, so it records start order; ticks counts tick calls since the
     * last clear and drives the grace period.
     */
    private static long sequence;
    private static int ticks;

    private BossMusicCoordinator() {
    }

    private static final class Track {
        final SoundInstance sound;
        final long sequence;
        final int created;
        final String fallbackType;
        LivingEntity owner;

        Track(SoundInstance sound, String fallbackType) {
            this.sound = sound;
            this.fallbackType = fallbackType;
            // Pre-increment, so the first track after a clear gets sequence 1.
            this.sequence = ++BossMusicCoordinator.sequence;
            this.created = ticks;
            this.owner = resolveOwner(sound, fallbackType);
        }
    }

    public static void playing(SoundInstance sound) {
        checkLevel();
        // A sound that is already tracked keeps its original sequence and creation tick.
        if (level == null || TRACKS.containsKey(sound)) return;
        String fallback = classify(sound);
        if (fallback == null) return;
        TRACKS.put(sound, new Track(sound, fallback));
        select();
    }

    /**
     * Returns null for unrecognised sources and for sources whose fix id is disabled. It returns
     * an empty string where no entity-type fallback is used, and an entity type id where
     * resolveOwner may search for the nearest matching entity.
     */
    private static String classify(SoundInstance sound) {
        String cls = sound.getClass().getName();
        if (cls.equals("com.bobmowzie.mowziesmobs.client.sound.BossMusicSound")) {
            return enabled("mowziesmobs") ? "" : null;
        }
        if (cls.equals("com.github.L_Ender.cataclysm.client.sound.BossMusicSound")) {
            return enabled("cataclysm") ? "" : null;
        }
        if (enabled("kingsandmonsters") && cls.equals("com.kingsandmonsters.client.OgreKingBossMusicSound")) {
            return "kingsandmonsters:ogre_lord";
        }
        if (enabled("archaion") && cls.equals("com.ratrod.archaion.client.misc.LODSoundInstance")) {
            return "archaion:last_of_deepslate";
        }
        // Paths are mapped through RISE; for example, music.skor in the checked namespace yields
        // the id ending ":yeti".
        ResourceLocation id = sound.getLocation();
        if (enabled("block_factorys_bosses") && id.getNamespace().equals("block_factorys_bosses")
                && RISE.containsKey(id.getPath())) {
            return "block_factorys_bosses:" + RISE.get(id.getPath());
        }
        // The class, the enabled check and the namespace must all match; any other path under
        // these classes falls through to null.
        if ((cls.equals("io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.FadeableSoundInstance")
                || cls.equals("io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.audio.DeadKingBossMusicInstance"))
                && enabled("irons_spellbooks") && id.getNamespace().equals("irons_spellbooks")) {
            if (id.getPath().startsWith("entity.dead_king.music.")) return "irons_spellbooks:dead_king";
            if (id.getPath().startsWith("music.fire_boss.")) return "irons_spellbooks:fire_boss";
        }
        return null;
    }

    private static boolean enabled(String id) {
        return ModFixes.enabled(id);
    }

    /**
     * The accessor is tried first; a null or non-living result, or a reflection failure, falls to
     * the search. That search covers a box inflated by 256 blocks around the player and returns
     * the closest match by squared distance.
     */
    private static LivingEntity resolveOwner(SoundInstance sound, String fallback) {
        try {
            Optional<Method> method = OWNER.get(sound.getClass());
            if (method.isPresent() && method.get().invoke(sound) instanceof LivingEntity living) return living;
        } catch (ReflectiveOperationException ignored) {
        }
        Minecraft mc = Minecraft.getInstance();
        if (fallback.isEmpty() || mc.level == null || mc.player == null) return null;
        // No owner accessor: fall back to the nearest living entity of the expected type
        return mc.level.getEntitiesOfClass(LivingEntity.class, mc.player.getBoundingBox().inflate(256.0),
                        entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals(fallback)
                                && entity.isAlive() && !entity.isRemoved())
                .stream().min(Comparator.comparingDouble(mc.player::distanceToSqr)).orElse(null);
    }

    /**
     * Rejects an entity if the player is dead or missing, or if it is on another level, dying,
     * silent or beyond MAX_DISTANCE. An entity class exposing isFortEncounterMusicActive must also
     * return TRUE, and a reflection failure counts as ineligible.
     */
    private static boolean eligible(LivingEntity entity) {
        Minecraft mc = Minecraft.getInstance();
        if (entity == null || mc.player == null || !mc.player.isAlive() || entity.level() != level
                || !entity.isAlive() || entity.isRemoved() || entity.isSilent() || entity.deathTime > 0
                || mc.player.distanceToSqr(entity) > MAX_DISTANCE * MAX_DISTANCE) return false;
        try {
            Optional<Method> method = KING_ACTIVE.get(entity.getClass());
            return method.isEmpty() || Boolean.TRUE.equals(method.get().invoke(entity));
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Besides an eligible owner, the sound must be playable and, if tickable, not stopped; the
     * death-music path is excluded outright.
     */
    private static boolean viable(Track track) {
        return eligible(track.owner) && track.sound.canPlaySound()
                && (!(track.sound instanceof TickableSoundInstance ticked) || !ticked.isStopped())
                && !track.sound.getLocation().getPath().equals("music.ogre_king_boss_death");
    }

    /**
     * Tracks are sorted by sequence, and distinct keeps the first occurrence of each owner, so two
     * tracks for one boss count once. Newly seen UUIDs get selector numbers in this order, so the
     * latest new boss wins.
     */
    private static void select() {
        List<UUID> ranked = TRACKS.values().stream().filter(BossMusicCoordinator::viable)
                .sorted(Comparator.comparingLong(track -> track.sequence)).map(track -> track.owner.getUUID())
                .distinct().toList();
        selected = SELECTOR.update(ranked);
    }

    public static void tick(Set<SoundInstance> live) {
        checkLevel();
        ticks++;
        Minecraft mc = Minecraft.getInstance();
        Iterator<Track> iterator = TRACKS.values().iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            // Owners with an accessor are re-read every tick, so a changed or cleared owner is
            // picked up at once.
            Optional<Method> method = OWNER.get(track.sound.getClass());
            if (method.isPresent()) {
                try {
                    track.owner = method.get().invoke(track.sound) instanceof LivingEntity living ? living : null;
                } catch (ReflectiveOperationException ignored) {
                    track.owner = null;
                }
            }
            // Owners are looked up during a 40-tick grace period after the track starts
            if (track.owner == null && ticks - track.created < 40) {
                track.owner = resolveOwner(track.sound, track.fallbackType);
            }
            // Removed, dead or on another level.
            boolean dead = track.owner != null && (track.owner.isRemoved() || !track.owner.isAlive()
                    || track.owner.level() != level);
            // For example, a track created at tick 10 with no owner becomes orphaned at tick 51.
            boolean orphaned = track.owner == null && ticks - track.created > 40;
            if (dead || orphaned || ticks - track.created > 40 && !live.contains(track.sound)) {
                // Only dead or orphaned tracks get an explicit stop call. A track that simply left
                // the live set after the grace period is dropped without one.
                if (dead || orphaned) mc.getSoundManager().stop(track.sound);
                iterator.remove();
            }
        }
        // Re-ranks after removals so the selection never points at a dropped track's owner.
        select();
    }

    /**
     * Any change of level, including to or from null, wipes all state before the new level is
     * recorded.
     */
    private static void checkLevel() {
        ClientLevel current = Minecraft.getInstance().level;
        if (level != current) {
            clear();
            level = current;
        }
    }

    /**
     * sequence and ticks are reset too, so track numbering and grace periods restart from zero.
     */
    public static void clear() {
        TRACKS.clear();
        SELECTOR.clear();
        selected = null;
        level = null;
        sequence = 0L;
        ticks = 0;
    }

    public static boolean managed(SoundInstance sound) {
        return sound != null && TRACKS.containsKey(sound);
    }

    /**
     * True only for a tracked sound whose track is currently viable.
     */
    public static boolean keepNativeMusic(SoundInstance sound) {
        Track track = TRACKS.get(sound);
        return track != null && viable(track);
    }

    public static boolean hasEncounter() {
        return selected != null;
    }

    public static UUID selectedBoss() {
        return selected;
    }

    public static int trackedSounds() {
        return TRACKS.size();
    }

    /**
     * Unmanaged sounds keep their current volume. A managed sound is muted unless it is viable and
     * owned by the selected boss. Viability guarantees a non-null owner before getUUID is called.
     * Otherwise the result is the sound's volume times the music slider, clamped to 0–1; for
     * example, 0.8 × 0.5 gives 0.4.
     */
    public static float volume(SoundInstance sound, float current) {
        Track track = TRACKS.get(sound);
        if (track == null) return current;
        if (selected == null || !viable(track) || !selected.equals(track.owner.getUUID())) return 0f;
        return Math.clamp(sound.getVolume() * Minecraft.getInstance().options.getSoundSourceVolume(SoundSource.MUSIC),
                0f, 1f);
    }

    private static final Map<String, String> RISE = Map.of(
            "music.ashlord", "infernal_dragon",
            "music.helvar", "underworld_knight",
            "music.nerakyss", "kraken",
            "music.sirok", "sandworm",
            "music.skor", "yeti",
            "music.yeti_intro", "yeti");

    /**
     * Caches the public no-argument getBoss lookup once per sound class; an absent method is
     * cached as empty rather than looked up again.
     */
    private static final ClassValue<Optional<Method>> OWNER = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                return Optional.of(type.getMethod("getBoss"));
            } catch (NoSuchMethodException ignored) {
                return Optional.empty();
            }
        }
    };
    /**
     * The same per-class cache for entity classes; when the method is absent, eligible adds no
     * extra condition.
     */
    private static final ClassValue<Optional<Method>> KING_ACTIVE = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                return Optional.of(type.getMethod("isFortEncounterMusicActive"));
            } catch (NoSuchMethodException ignored) {
                return Optional.empty();
            }
        }
    };
}
