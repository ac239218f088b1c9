/*
 * Starts a host with the tensura and tensuramoreskills mods, registers AddonFixEvents on the
 * NeoForge bus, and builds a fresh server with a caster named Istaroth before each test. A mark
 * ties a weightless entity to one caster's UUID. The caster's logout, or a reload after that
 * caster's Last Second has ended, should give gravity back and drop the mark. An unmarked floating
 * golem and players who load weightless show that the restore follows the mark and is not applied
 * to everything. Of the two players who log in weightless, only the one allowed to fly is expected
 * to keep NoGravity.
 */
package com.chad.tensurabugfixes.skillfixes.addons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.github.wal_bos.moreskills.handler.Istaroth.IstarothUltimate;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gravity that Istaroth's Last Second switched off comes back, through AddonFixEvents on the bus. */
class IstarothGravityTest {
    /**
     * A bare Mob subclass, so the test can register and spawn an entity type of its own.
     */
    public static class Golem extends Mob {
        public Golem(EntityType<Golem> type, Level level) { super(type, level); }
    }

    @TempDir static Path dir;
    static EntityType<Golem> golemType;
    /**
     * Replaced before each test, so every test starts with a new server and a new caster.
     */
    MinecraftServer server;
    ServerPlayer caster;

    @BeforeAll
    static void loadTheMod() throws Exception {
        // Runs once per class, before the fix class and the golem type are registered on top of
        // it.
        TestHost.start(dir, List.of("tensura", "tensuramoreskills"));
        NeoForge.EVENT_BUS.register(AddonFixEvents.class);
        golemType = EntityType.register("test:golem", Golem.class);
        // A player saved weightless comes back weightless, as the saved NoGravity flag loads with him.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer p && p.getScoreboardName().startsWith("Floating")) {
                p.setNoGravity(true);
                // Only a name ending in Flyer may fly. That makes this flag the one difference
                // between the two weightless logins in the first test.
                p.getAbilities().mayfly = p.getScoreboardName().endsWith("Flyer");
            }
        });
    }

    @BeforeEach
    void startAServer() {
        server = new MinecraftServer();
        server.start();
        caster = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Istaroth");
    }

    /** What the Last Second does to an entity that had gravity, with the mod's mark. */
    private Golem weightless(UUID owner) {
        Golem golem = new Golem(golemType, server.overworld());
        server.overworld().addFreshEntity(golem);
        // The mark records which caster's logout or Last Second decides when this golem gets
        // gravity back.
        IstarothGravity.mark(golem, owner);
        golem.setNoGravity(true);
        return golem;
    }

    @Test
    void casterLogoutAndLoginOfWeightlessPlayersRestoreGravity() {
        Golem marked = weightless(caster.getUUID());
        // Floats with no mark, as the control case. The caster's logout must leave it weightless.
        Golem floatingAnyway = new Golem(golemType, server.overworld());
        floatingAnyway.setNoGravity(true);
        server.overworld().addFreshEntity(floatingAnyway);
        // This logout is the trigger: the marked golem should regain gravity and lose its mark in
        // the same step.
        server.getPlayerList().remove(caster);
        assertFalse(marked.isNoGravity());
        assertFalse(IstarothGravity.isMarked(marked));
        assertTrue(floatingAnyway.isNoGravity(), "what the Last Second did not mark stays as it was");

        // A player who loads weightless but may not fly is expected to have gravity back by the
        // end of login.
        assertFalse(server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Floating").isNoGravity());
        assertTrue(server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "FloatingFlyer").isNoGravity(), "may fly");
    }

    @Test
    void aMarkKeepsItsFirstOwnerAndWaitsForARunningLastSecond() {
        // A second player marks the same golem. Because the first owner is kept, this player's
        // logout must not touch the golem.
        ServerPlayer other = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Other");
        Golem golem = weightless(caster.getUUID());
        IstarothGravity.mark(golem, other.getUUID());
        server.getPlayerList().remove(other);
        assertTrue(golem.isNoGravity(), "the second caster's logout does not touch it");

        // Unloaded and loaded again: held while the caster's Last Second runs, released after.
        IstarothUltimate.setLastSecondActive(caster, true);
        // Removing and re-adding the golem reproduces an unload and reload. While the caster's
        // Last Second is active, the golem must stay weightless.
        server.overworld().removeEntity(golem);
        server.overworld().addFreshEntity(golem);
        assertTrue(golem.isNoGravity());
        IstarothUltimate.setLastSecondActive(caster, false);
        // The same reload after the Last Second has ended must restore gravity and clear the mark.
        server.overworld().removeEntity(golem);
        server.overworld().addFreshEntity(golem);
        assertFalse(golem.isNoGravity());
        assertFalse(IstarothGravity.isMarked(golem));
    }
}
