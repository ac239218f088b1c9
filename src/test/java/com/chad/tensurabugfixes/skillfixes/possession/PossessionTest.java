/*
 * Runs PossessionFix and PossessionEvents against a fresh server and a player named Shuna in each
 * test, using the possess, turnSpiritual, shell and all helpers from WovenPossession. A possessed
 * host is taken out of the level. While its holder is online, it is recorded in the player's
 * possession state and in PossessionFix.STORED_BY_ONLINE. Turning spiritual again brings it back
 * with the player's position, fire and share of health. Bosses, denied types and dragon clones are
 * killed as before, and the OriginalBody record tracks the player's own shell. Legacy shells are
 * cleared on load. A held host survives logout and login, but not the player's death.
 */
package com.chad.tensurabugfixes.skillfixes.possession;

import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.WOLF;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.all;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.possess;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.shell;
import static com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.turnSpiritual;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.Creature;
import com.chad.tensurabugfixes.skillfixes.possession.WovenPossession.Shell;
import com.github.hvnbael.trnightmare.util.DivineWisdomCoreHelper;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Possession through PossessionFix as the mixins call it and PossessionEvents as the loader registers it. */
class PossessionTest {
    static final EntityType<Creature> WITHER = EntityType.register("minecraft:wither", Creature.class);
    static final EntityType<Creature> ZOMBIE = EntityType.register("minecraft:zombie", Creature.class);
    static final EntityType<Creature> ORC_LORD = EntityType.register("tensura:orc_lord", Creature.class);

    @TempDir static Path dir;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeAll
    static void loadTheMod() throws Exception {
        // The wither gets the common BOSSES tag before the mod loads, so it counts as a boss in
        // the denial test.
        BuiltInRegistries.ENTITY_TYPE.addToTag(Tags.EntityTypes.BOSSES, BuiltInRegistries.ENTITY_TYPE.getKey(WITHER));
        // The config denies zombie as a host and tracks orc_lord as a boss. Together with the
        // tagged wither, that gives three denied cases: the tag, the deny list and the tracked
        // boss.
        TestHost.start(dir, List.of("tensura", "trnightmare"),
                "skillfixes.toml", "[possession]\nhostDenyList = [\"minecraft:zombie\"]\n",
                "world.toml", "[boss_tracking]\ntrackedBosses = [\"tensura:orc_lord|orc_lord\"]\n");
        NeoForge.EVENT_BUS.register(PossessionEvents.class);
    }

    @BeforeEach
    void playerOnline() {
        server = new MinecraftServer();
        server.start();
        player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Shuna");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private Creature spawn(EntityType<Creature> type) {
        Creature creature = type.create(server.overworld());
        // A fixed spot for every spawn. The first test moves the player elsewhere to show the host
        // comes back at the player's position, not here.
        creature.setPos(5, 64, 5);
        server.overworld().addFreshEntity(creature);
        return creature;
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) server.tickServer();
    }

    @Test
    void possessedCreatureIsStoredThenComesBackAliveWithThePlayersHealthShare() {
        Creature wolf = spawn(WOLF);
        // Persistent data that must survive storage and reappear on the returned entity.
        wolf.getPersistentData().putString("owner", "Rimuru");
        possess(player, wolf);
        assertEquals(Entity.RemovalReason.DISCARDED, wolf.getRemovalReason(), "taken out, not killed");
        // The stored host is expected to keep full health while it is taken out.
        assertEquals(wolf.getMaxHealth(), wolf.getHealth());
        assertEquals(wolf.getUUID(), PossessionFix.readState(player).getUUID("hostId"));
        assertEquals("minecraft:wolf", PossessionFix.readState(player).getString("hostType"));

        // The player drops to a quarter of max health. The returned wolf must then have a quarter
        // of its own max, which is back.getMaxHealth() / 4.
        player.setHealth(player.getMaxHealth() / 4);
        // The position and the 40 fire ticks must be copied to the returning host.
        player.setPos(30, 70, -30);
        player.setRemainingFireTicks(40);
        turnSpiritual(player);
        // The host is looked up only after one tick has passed.
        tick(1);
        Creature back = (Creature) server.overworld().getEntity(wolf.getUUID());
        // A different object under the same UUID: a new entity, not the discarded one brought
        // back.
        assertNotSame(wolf, back);
        assertTrue(back.isAlive());
        assertEquals(List.of(30.0, 70.0, -30.0), List.of(back.getX(), back.getY(), back.getZ()));
        assertEquals(back.getMaxHealth() / 4, back.getHealth());
        assertEquals(40, back.getRemainingFireTicks());
        assertEquals("Rimuru", back.getPersistentData().getString("owner"));
        // After the return, nothing is left on the player and nothing is held for an online
        // player.
        assertNull(PossessionFix.readState(player));
        assertTrue(PossessionFix.STORED_BY_ONLINE.isEmpty());
        assertTrue(all(player, Shell.class).isEmpty(), "no shell for a borrowed body");
    }

    @Test
    void deniedHostsDieAsBeforeAndABossThatSurvivesTheStrikeStays() {
        // Each type is denied for a different reason. The player turns spiritual after each one,
        // so the next possession starts from a spirit.
        for (EntityType<Creature> type : List.of(WITHER, ZOMBIE, ORC_LORD)) {
            Creature host = spawn(type);
            possess(player, host);
            assertEquals(Entity.RemovalReason.KILLED, host.getRemovalReason(), type.toString());
            // A denied host leaves possession state behind, but with no host entry in it.
            assertFalse(PossessionFix.readState(player).contains("host"), type.toString());
            turnSpiritual(player);
            assertNull(server.overworld().getEntity(host.getUUID()), type.toString());
            assertTrue(all(player, Shell.class).isEmpty(), "no shell for a killed host either");
        }
        Creature clone = spawn(WOLF);
        // This persistent key marks a dragon clone; any UUID as the summoner is enough to deny it.
        clone.getPersistentData().putUUID("trnightmare_dragon_clone_summoner", UUID.randomUUID());
        possess(player, clone);
        assertEquals(Entity.RemovalReason.KILLED, clone.getRemovalReason(), "a dragon clone is denied");
        turnSpiritual(player);
        Creature tough = spawn(WITHER);
        // With 1024 health the wither outlasts the strike that kills denied hosts, so it must stay
        // in the level.
        tough.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1024.0);
        tough.setHealth(1024.0f);
        possess(player, tough);
        assertFalse(tough.isRemoved());
    }

    @Test
    void ownBodyIsLeftWithTheGearButABorrowedBodyLeavesNoShellAndKeepsIt() {
        // Two distinct stacks, so identity checks can tell which one ended up where.
        ItemStack helmet = new ItemStack(new Item(new Item.Properties()));
        ItemStack crown = new ItemStack(new Item(new Item.Properties()));
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        turnSpiritual(player);
        // Turning spiritual from the player's own body leaves a shell that wears the gear.
        Shell body = all(player, Shell.class).getFirst();
        assertSame(helmet, body.getItemBySlot(EquipmentSlot.HEAD));

        possess(player, spawn(WOLF));
        // In a borrowed body the player puts on the crown. The next turn must add no shell and
        // leave the crown on the player.
        player.setItemSlot(EquipmentSlot.HEAD, crown);
        turnSpiritual(player);
        assertEquals(List.of(body), all(player, Shell.class));
        assertSame(crown, player.getItemBySlot(EquipmentSlot.HEAD));

        // A race placed in the spawn_as_spiritual tag, registered just for this test.
        ManasRace angel = new ManasRace();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tensura", "angel");
        RaceAPI.getRaceRegistry().register(id, () -> angel);
        RaceAPI.getRaceRegistry().registry().addToTag(TagKey.create(RaceAPI.getRaceRegistry().key(),
                ResourceLocation.fromNamespaceAndPath("tensura", "spawn_as_spiritual")), id);
        RaceAPI.getRaceFrom(player).setRace(angel.createDefaultInstance());
        turnSpiritual(player);
        assertEquals(List.of(body), all(player, Shell.class), "a spirit race has no body of its own to leave");
    }

    @Test
    void originalBodyRecordClearsOnReturnAndWhenTheBodyDies() {
        turnSpiritual(player);
        Shell body = all(player, Shell.class).getFirst();
        // Leaving the body records the shell's UUID under OriginalBody.
        assertEquals(body.getUUID(), player.getPersistentData().getUUID("OriginalBody"));
        // Possessing one's own shell is the return to it.
        possess(player, body);
        assertFalse(player.getPersistentData().contains("OriginalBody"), "cleared on return");
        assertNull(PossessionFix.readState(player), "own body: not stored, not borrowed");

        turnSpiritual(player);
        Shell next = all(player, Shell.class).getFirst();
        // A life of 0 is the permanent shell.
        assertEquals(0, next.getLife(), "permanent again");
        // Killing the shell must clear the record as well.
        next.hurt(new DamageSource(DamageTypes.GENERIC_KILL), 1000.0f);
        assertFalse(player.getPersistentData().contains("OriginalBody"), "cleared on death");
    }

    @Test
    void hostHeldAtLogoutIsHeldAfterLoginAndDiesWithThePlayer() {
        Creature wolf = spawn(WOLF);
        possess(player, wolf);
        server.getPlayerList().remove(player);
        // On logout the host leaves STORED_BY_ONLINE. After login it is back there, keyed by the
        // host's UUID with the player's UUID as the value.
        assertFalse(PossessionFix.STORED_BY_ONLINE.containsKey(wolf.getUUID()));
        player = server.getPlayerList().placeNewPlayer(player.getUUID(), "Shuna");
        assertEquals(wolf.getUUID(), PossessionFix.readState(player).getUUID("hostId"));
        assertEquals(player.getUUID(), PossessionFix.STORED_BY_ONLINE.get(wolf.getUUID()));

        // A copy under the same UUID, loaded from chunk data as an earlier save would hold it,
        // must be removed while the host is held.
        Creature copy = WOLF.create(server.overworld());
        copy.setUUID(wolf.getUUID());
        server.overworld().addLegacyChunkEntities(Stream.of(copy));
        tick(1);
        assertTrue(copy.isRemoved(), "a copy saved before the possession is not duplicated");
        turnSpiritual(player);
        assertTrue(server.overworld().getEntity(wolf.getUUID()).isAlive());

        possess(player, (Creature) server.overworld().getEntity(wolf.getUUID()));
        server.getPlayerList().remove(player);
        // This copy loads while the player is offline. After login it is kept, and turning
        // spiritual must not add a second wolf.
        Creature loaded = WOLF.create(server.overworld());
        loaded.setUUID(wolf.getUUID());
        server.overworld().addLegacyChunkEntities(Stream.of(loaded));
        player = server.getPlayerList().placeNewPlayer(player.getUUID(), "Shuna");
        tick(1);
        turnSpiritual(player);
        assertEquals(List.of(loaded), all(player, Creature.class), "loaded while its holder was offline: kept, not doubled");

        Creature zombie = spawn(WOLF);
        possess(player, zombie);
        // The player dies holding a host. After respawn, both the state and the hold must be gone.
        player.hurt(new DamageSource(DamageTypes.GENERIC_KILL), 1000.0f);
        player = server.getPlayerList().respawn(player, true);
        assertNull(PossessionFix.readState(player));
        assertFalse(PossessionFix.STORED_BY_ONLINE.containsKey(zombie.getUUID()));
    }

    @Test
    void legacyShellLoadedFromDiskIsRemovedWithItsGearDropped() {
        ItemStack armour = new ItemStack(new Item(new Item.Properties()));
        // A life of 4000 with no new-shell mark counts as legacy, while a life of 0 is permanent.
        // The fresh shell is marked, so only the legacy shell goes, and its chest armour drops as
        // an item.
        Shell legacy = shell(player, 4000);
        legacy.setItemSlot(EquipmentSlot.CHEST, armour);
        Shell permanent = shell(player, 0);
        Shell fresh = shell(player, 6000);
        PossessionFix.markNewShell(fresh);
        server.overworld().addLegacyChunkEntities(Stream.of(legacy, permanent, fresh));
        tick(1);
        assertEquals(List.of(permanent, fresh), all(player, Shell.class));
        assertSame(armour, all(player, ItemEntity.class).getFirst().getItem());
    }

    @Test
    void bodyTakenBeforeTheFixCountsAsBorrowedWhileTheOriginalBodyLives() {
        // A permanent shell written into OriginalBody by hand, with no turnSpiritual call
        // recording it.
        Shell body = shell(player, 0);
        server.overworld().addFreshEntity(body);
        player.getPersistentData().putUUID("OriginalBody", body.getUUID());
        // Ten ticks pass while the recorded body lives. Turning spiritual afterwards must add no
        // second shell.
        tick(10);
        turnSpiritual(player);
        assertEquals(List.of(body), all(player, Shell.class));
    }

    @Test
    void hostComesBackWhenItsPlayerIsASpiritAgainUnlessHostingInTrnightmare() {
        Creature wolf = spawn(WOLF);
        possess(player, wolf);
        // Spectator mode with the trnightmare hosting flag set keeps the host stored. Clearing the
        // flag lets the next ticks bring the wolf back.
        player.setGameMode(GameType.SPECTATOR);
        DivineWisdomCoreHelper.setHosting(player, true);
        tick(10);
        assertNull(server.overworld().getEntity(wolf.getUUID()));
        DivineWisdomCoreHelper.setHosting(player, false);
        tick(10);
        assertTrue(server.overworld().getEntity(wolf.getUUID()).isAlive());
    }
}
