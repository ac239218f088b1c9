/*
 * Boots the tensura host and registers entity types under ids GenericBossBars can list. It then
 * spawns bosses and posts StartTracking for a viewer, as the game does when a player starts to see
 * an entity. A listed id gets a bar. An unlisted id gets none, and so does a type that differs
 * only by declaring its own ServerBossEvent field. Progress and viewer count are read as text from
 * debugSummary. After server ticks they must follow health, the viewer must drop out on logout,
 * and the bar must go when the boss is discarded. BossBarRules.shouldShow is checked on its own
 * against a friendly flag in persistent data.
 */
package com.chad.tensurabugfixes.skillfixes.bossbars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurabugfixes.TestHost;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenericBossBarsTest {
    /**
     * A plain Mob subclass. The id each instance is registered under decides whether it is listed.
     */
    public static class Boss extends Mob {
        public Boss(EntityType<? extends Boss> type, Level level) { super(type, level); }
    }

    /** A boss that carries a bar of its own, like the Wither. */
    public static class BossWithBar extends Boss {
        /**
         * This field is the only thing that sets this class apart from Boss. A boss of this class
         * is expected to get no generic bar.
         */
        final ServerBossEvent ownBar = null;

        public BossWithBar(EntityType<? extends Boss> type, Level level) { super(type, level); }
    }

    @TempDir Path dir;

    /**
     * Adding the entity is not enough: the StartTracking post is what is expected to attach the
     * bar and add the viewer.
     */
    private static <T extends Boss> T spawn(MinecraftServer server, T boss, ServerPlayer viewer) {
        server.overworld().addFreshEntity(boss);
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, boss));
        return boss;
    }

    @Test
    void listedBossGetsABarThatFollowsItsHealthAndGoesWithIt() throws Exception {
        TestHost.start(dir, List.of("tensura"));
        EntityType<Boss> orcLord = EntityType.register("tensura:orc_lord", Boss.class);
        // A vanilla id on the same class, used as the unlisted case.
        EntityType<Boss> zombie = EntityType.register("minecraft:zombie", Boss.class);
        EntityType<BossWithBar> queen = EntityType.register("tensura_kumodesu:queen_taratect", BossWithBar.class);
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerPlayer player = server.getPlayerList().placeNewPlayer(UUID.randomUUID(), "Shuna");

        Boss boss = spawn(server, new Boss(orcLord, server.overworld()), player);
        assertTrue(GenericBossBars.hasBar(boss));
        assertFalse(GenericBossBars.hasBar(spawn(server, new Boss(zombie, server.overworld()), player)), "not listed");
        assertFalse(GenericBossBars.hasBar(spawn(server, new BossWithBar(queen, server.overworld()), player)), "own bar");

        // The 10 damage is expected to leave the boss at half health. debugSummary must show this
        // as progress=0.5 once the server has ticked.
        boss.hurt(new DamageSource(DamageTypes.GENERIC_KILL), 10.0f);
        for (int i = 0; i < 10; i++) server.tickServer();
        assertTrue(GenericBossBars.debugSummary().contains("progress=0.5 players=1"), GenericBossBars.debugSummary());

        // Logout must take the player off the bar while the bar itself stays.
        server.getPlayerList().remove(player);
        assertTrue(GenericBossBars.debugSummary().contains("players=0"), "dropped on logout");
        boss.discard();
        assertFalse(GenericBossBars.hasBar(boss), "gone when the boss leaves the level");
    }

    @Test
    void friendlyBossBarIsHiddenAndHostileShown() {
        // This test starts no server and no host. shouldShow is called directly on two unspawned
        // bosses of the same type.
        EntityType<Boss> veldora = EntityType.register("trnightmare:sentient_boss_veldora", Boss.class);
        MinecraftServer server = new MinecraftServer();
        Boss hostile = new Boss(veldora, server.overworld());
        Boss friendly = new Boss(veldora, server.overworld());
        // The same type with the trnightmare_milim_ally flag set must be hidden.
        friendly.getPersistentData().putBoolean("trnightmare_milim_ally", true);
        assertTrue(BossBarRules.shouldShow(hostile));
        assertFalse(BossBarRules.shouldShow(friendly));
    }
}
