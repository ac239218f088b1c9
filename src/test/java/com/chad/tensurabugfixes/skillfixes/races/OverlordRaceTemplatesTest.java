/*
 * Checks that MoreOverlord race templates take their configured attribute values at server start,
 * depending on the applyRaceConfig switch. It also checks that a player who logs in again receives
 * the race's current template. An undead race is built with 56 max health and configured to 42,
 * and a non-MoreOverlord goblin race sits beside it. Starting a server with the switch on must
 * give 42 to the undead template and to a relogged player, while the goblin is left alone. After
 * the switch is turned off in the file and a new server starts, both readings must be back at 56.
 */
package com.chad.tensurabugfixes.skillfixes.races;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurabugfixes.TestHost;
import com.github.wal_bos.moreoverlord.race.undead.OverlordUndeadRace;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MoreOverlord race templates follow applyRaceConfig at server start, and reach players at login. */
class OverlordRaceTemplatesTest {
    /**
     * Temporary root for the config directory that the test rewrites midway.
     */
    @TempDir Path dir;

    /** A Tensura race that is not one of MoreOverlord's. */
    static final class Goblin extends DefaultRace {
        /**
         * Field initializers run before the constructor body, so this already holds 10 when
         * applyDefaultAttributeModifiers runs.
         */
        Map<Holder<Attribute>, Double> values = Map.of(Attributes.MAX_HEALTH, 10.0);

        Goblin() { applyDefaultAttributeModifiers(); }

        @Override protected Map<Holder<Attribute>, Double> attributeValues() { return values; }
    }

    /**
     * Reads the amount of the race's own max-health template modifier. It throws if the template
     * has no max-health entry.
     */
    private static double template(DefaultRace race) {
        return race.getAttributeModifiers().get(Attributes.MAX_HEALTH).amount();
    }

    /** Logs the player in again (a fresh entity, as after a restart) and reads its race's max health modifier. */
    private static double relog(MinecraftServer server, UUID id) {
        // A previous login may still be present, so it is removed first so that placeNewPlayer
        // builds a new entity for the same id.
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player != null) server.getPlayerList().remove(player);
        player = server.getPlayerList().placeNewPlayer(id, "Ainz");
        // The race template's modifier id is looked up so the player's attribute can be queried
        // for that exact modifier.
        var modifiers = RaceAPI.getRaceFrom(player).getRace().orElseThrow().getRace().getAttributeModifiers();
        return player.getAttribute(Attributes.MAX_HEALTH).getModifier(modifiers.get(Attributes.MAX_HEALTH).id()).amount();
    }

    @Test
    void templatesFollowTheSwitchAndLoginReappliesThem() throws Exception {
        TestHost host = TestHost.start(dir, List.of("tensura", "tensuramoreoverlord"));
        // Registers the handlers so that server start and player login reach them.
        NeoForge.EVENT_BUS.register(OverlordRaceTemplates.class);
        // 56 is the race's built-in value, and readConfig below supplies the configured 42.
        OverlordUndeadRace undead = RaceAPI.getRaceRegistry().registry().register(
                ResourceLocation.parse("tensuramoreoverlord:undead"), new OverlordUndeadRace(Map.of(Attributes.MAX_HEALTH, 56.0)));
        undead.readConfig(Map.of(Attributes.MAX_HEALTH, 42.0));
        Goblin goblin = RaceAPI.getRaceRegistry().registry().register(ResourceLocation.parse("tensura:goblin"), new Goblin());
        // Changed after construction. Because the test expects 10 after start, server start must
        // not rebuild templates of races outside MoreOverlord.
        goblin.values = Map.of(Attributes.MAX_HEALTH, 15.0);
        UUID ainz = UUID.randomUUID();

        MinecraftServer server = new MinecraftServer();
        server.start();
        assertEquals(42.0, template(undead), "the race config applies");
        assertEquals(10.0, template(goblin), "other races are left alone");
        // Gives the player the undead race on first login, so the relogs below read its template.
        RaceAPI.getRaceFrom(server.getPlayerList().placeNewPlayer(ainz, "Ainz")).setRace(undead.createDefaultInstance());
        assertEquals(42.0, relog(server, ainz));
        server.stop();

        Path file = dir.resolve("tensura_bugfixes/skillfixes.toml");
        // Only works if the file holds exactly this text. The loadConfigs call after it makes the
        // container read the edit.
        Files.writeString(file, Files.readString(file).replace("applyRaceConfig = true", "applyRaceConfig = false"));
        host.container.loadConfigs();
        // A new server is started so the start-time step runs again with the switch off.
        server = new MinecraftServer();
        server.start();
        assertEquals(56.0, template(undead), "switched off: the built-in values are back");
        assertEquals(56.0, relog(server, ainz));
    }
}
