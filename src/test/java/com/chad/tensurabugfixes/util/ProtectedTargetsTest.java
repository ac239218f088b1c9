/*
 * Checks ProtectedTargets, which decides whom an area effect spares, and PvpCheck, which sorts a
 * hit into player against player or player against mob. Ownership comes from the existence
 * storage's permanent owner, or else a tame owner, and is followed up a chain. Teams, spectator
 * mode, the server's PvP setting and, when tensura_teams is listed, CombatService's targeting
 * answer and duels all feed the decision. Entity types are registered once for the class; each
 * test gets a fresh server, two players and one unowned mob.
 */
package com.chad.tensurabugfixes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurateams.combat.CombatService;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Who an area effect spares (ProtectedTargets, with Tensura Teams' answer) and what counts as PvP (PvpCheck). */
class ProtectedTargetsTest {
    /**
     * A plain mob whose owner is set only through its existence storage.
     */
    public static class Summon extends Mob {
        public Summon(EntityType<Summon> type, Level level) { super(type, level); }
    }

    /**
     * Tamable, so the tame owner can be tested where Tensura has none.
     */
    public static class Wolf extends TamableAnimal {
        public Wolf(EntityType<Wolf> type, Level level) { super(type, level); }
    }

    @TempDir static Path dir;
    static EntityType<Summon> summonType;
    static EntityType<Wolf> wolfType;
    MinecraftServer server;
    ServerPlayer alice;
    ServerPlayer bob;
    Summon wild;

    @BeforeAll
    static void loadTheMod() throws Exception {
        TestHost.start(dir, List.of("tensura"));
        summonType = EntityType.register("test:summon", Summon.class);
        wolfType = EntityType.register("test:wolf", Wolf.class);
    }

    @BeforeEach
    void twoPlayersAndAWildMob() {
        // Reset for each test, because the Teams test adds tensura_teams to the list.
        ModList.setLoaded(List.of("tensura"));
        server = new MinecraftServer();
        server.start();
        alice = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Alice");
        bob = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Bob");
        wild = summon(null);
    }

    /**
     * A null owner leaves the summon unowned; otherwise its permanent owner is set before it joins
     * the level.
     */
    private Summon summon(LivingEntity owner) {
        Summon summon = new Summon(summonType, server.overworld());
        if (owner != null) ((ExistenceStorage) TensuraStorages.getExistenceFrom(summon)).setPermanentOwner(owner.getUUID());
        server.overworld().addFreshEntity(summon);
        return summon;
    }

    @Test
    void ownersSummonsAlliesAndPlayersWithPvpOffAreSpared() {
        Summon aliceSummon = summon(alice);
        // Owned by Alice's summon, giving the chain imp, summon, Alice.
        Summon aliceImp = summon(aliceSummon);
        ProtectedTargets.Caster fromImp = ProtectedTargets.forCaster(aliceImp);
        assertTrue(fromImp.protects(aliceSummon), "its own master");
        assertTrue(fromImp.protects(alice), "the top of its chain");
        // A fresh summon of Alice and the imp share Alice in their chains.
        assertTrue(ProtectedTargets.isProtected(summon(alice), aliceImp), "a shared owner chain");
        assertFalse(fromImp.protects(wild));
        // Bob is outside the chain and on no team with it, so with PvP on he is not spared.
        assertFalse(fromImp.protects(bob), "PvP is on");
        assertFalse(fromImp.protects(null));

        bob.setGameMode(GameType.SPECTATOR);
        // A spectator is spared even with a null caster.
        assertTrue(ProtectedTargets.isProtected(null, bob), "spectators even from the environment");
        bob.setGameMode(GameType.SURVIVAL);

        alice.setTeam("tempest");
        wild.setTeam("tempest");
        // The alliance is checked against Alice, the top of the imp's chain, and not against the
        // imp itself.
        assertTrue(ProtectedTargets.isProtected(aliceImp, wild), "allied to the top of the caster's chain");

        server.setPvpAllowed(false);
        assertTrue(ProtectedTargets.isProtected(aliceImp, bob), "player side hits a player with PvP off");
        // An unowned caster is not on the player side, so PvP off does not spare Bob from it.
        assertFalse(ProtectedTargets.isProtected(summon(null), bob), "a wild mob is not player side");

        List<LivingEntity> scan = List.of(wild, bob, summon(null));
        assertSame(scan, ProtectedTargets.without(summon(null), scan), "nothing removed, the same list");
        // The imp spares wild, now allied, and Bob, with PvP off, leaving only the fresh unowned
        // summon.
        assertEquals(List.of(scan.get(2)), ProtectedTargets.without(aliceImp, scan));
    }

    @Test
    void ownerChainsStopAtLoopsAndAtTheDepthCap() {
        Summon a = summon(null);
        Summon b = summon(a);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(a)).setPermanentOwner(b.getUUID());
        assertEquals(List.of(b.getUUID()), ProtectedTargets.ownerChain(a));

        // Seven summons in a line under Alice give the last one seven owners, but its chain holds
        // only five.
        List<Summon> line = new ArrayList<>(List.of(summon(alice)));
        for (int i = 0; i < 6; i++) line.add(summon(line.getLast()));
        assertEquals(5, ProtectedTargets.ownerChain(line.getLast()).size());

        Wolf wolf = new Wolf(wolfType, server.overworld());
        wolf.setOwnerUUID(bob.getUUID());
        // With no existence owner, the wolf's tame owner is used.
        assertEquals(List.of(bob.getUUID()), ProtectedTargets.ownerChain(wolf), "the tame owner when Tensura has none");
    }

    @Test
    void tensuraTeamsHasTheFinalSayWhenItKnowsBothSides() {
        ModList.setLoaded(List.of("tensura", "tensura_teams"));
        server.setPvpAllowed(false);
        // Both sides are players, whom CombatService knows, so its answer of allowed beats the
        // server's PvP off.
        assertFalse(ProtectedTargets.isProtected(alice, bob), "allowed overrides PvP off");
        alice.setTeam("tempest");
        bob.setTeam("tempest");
        assertTrue(ProtectedTargets.isProtected(alice, bob), "refused between allies");
        wild.setTeam("tempest");
        // wild has no owner as CombatService sees it, and no duel runs, so the usual team rule
        // spares it.
        assertTrue(ProtectedTargets.isProtected(alice, wild), "one side unknown, no duel: the usual rules");
        CombatService.startDuel(alice.getUUID(), bob.getUUID());
        // Once Alice is dueling, CombatService decides, and with no owner for wild it allows the
        // target.
        assertFalse(ProtectedTargets.isProtected(alice, wild), "in a duel the service decides");
    }

    @Test
    void pvpIsAPlayerHurtByAnotherPlayerOrTheirSummon() {
        Summon aliceSummon = summon(alice);
        Summon bobSummon = summon(bob);
        // Bob is a player hit by Alice or by her summon, but not Alice by herself or by her own
        // summon.
        assertTrue(PvpCheck.isPvp(alice, bob));
        assertTrue(PvpCheck.isPvp(alice, bobSummon));
        assertFalse(PvpCheck.isPvp(alice, aliceSummon), "own summon");
        assertFalse(PvpCheck.isPvp(alice, alice));
        assertFalse(PvpCheck.isPvp(wild, bob), "the victim is no player");

        // A summon of Bob's summon reaches Bob up the chain.
        assertTrue(PvpCheck.hasPlayerOwner(summon(bobSummon)), "a summon of a summon");
        Summon self = summon(null);
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(self)).setPermanentOwner(self.getUUID());
        // Owning itself, the chain ends without reaching any player.
        assertFalse(PvpCheck.hasPlayerOwner(self), "its own owner");
        ServerPlayer carol = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Carol");
        Summon carolSummon = summon(carol);
        server.getPlayerList().remove(carol);
        // Carol leaves after her summon is made, yet she still counts as a player owner.
        assertTrue(PvpCheck.hasPlayerOwner(carolSummon), "an offline owner the server has seen");
        // Never added to the level, and owned by a random UUID that no player has.
        Summon strayed = new Summon(summonType, server.overworld());
        ((ExistenceStorage) TensuraStorages.getExistenceFrom(strayed)).setPermanentOwner(UUID.randomUUID());
        assertFalse(PvpCheck.hasPlayerOwner(strayed), "an owner nobody knows");

        // A wild mob and a player's summon are player against mob; a player's summon against a
        // player is not, nor are two unowned mobs.
        assertTrue(PvpCheck.isPlayerVsMob(wild, aliceSummon));
        assertFalse(PvpCheck.isPlayerVsMob(bobSummon, alice), "a player's creature");
        assertFalse(PvpCheck.isPlayerVsMob(wild, summon(null)), "no player side");
    }
}
