/*
 * Writes a `typeCaps` list of `id=distance,age` entries and checks `ProjectileCaps.capFor` for
 * each entity type. It then rewrites one entry on disk and reloads the config to show the lookup
 * follows the new list.
 */
package com.chad.tensurabugfixes.skillfixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.chad.tensurabugfixes.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Per-type projectile caps read from typeCaps: squared distance, age, unknown types, and a reloaded list. */
class ProjectileCapsTest {
    @TempDir Path dir;

    @Test
    void capsAreParsedFromTheConfigAndFollowAReload() throws Exception {
        // The `nothing_here` entry names a type that is never registered, and it does not stop the
        // other entries from loading.
        TestHost host = TestHost.start(dir, List.of("tensura"), "skillfixes.toml",
                "[projectile_caps]\ntypeCaps = [\"tensura:severance_cutter=64,100\", \"tensura:nothing_here=5,5\","
                        + " \"tensura:water_blade=0.5,0\"]\n");
        EntityType<Entity> cutter = EntityType.register("tensura:severance_cutter", Entity.class);
        EntityType<Entity> blade = EntityType.register("tensura:water_blade", Entity.class);
        EntityType<Entity> fireball = EntityType.register("tensura:fire_bolt", Entity.class);

        // Distance is stored squared, so 64 becomes 4096.0 and 0.5 becomes 0.25, while the age is
        // kept as given.
        assertEquals(new ProjectileCaps.Cap(4096.0, 100), ProjectileCaps.capFor(cutter));
        assertEquals(new ProjectileCaps.Cap(0.25, 0), ProjectileCaps.capFor(blade));
        assertNull(ProjectileCaps.capFor(fireball), "not listed");

        Path file = dir.resolve("tensura_bugfixes/skillfixes.toml");
        // Swaps the water blade entry for a fire bolt entry. After the reload the blade has no
        // cap, and the fire bolt gets 10² = 100.0 with age 20.
        Files.writeString(file, Files.readString(file).replace("tensura:water_blade=0.5,0", "tensura:fire_bolt=10,20"));
        host.container.loadConfigs();
        assertNull(ProjectileCaps.capFor(blade), "dropped from the reloaded list");
        assertEquals(new ProjectileCaps.Cap(100.0, 20), ProjectileCaps.capFor(fireball));
    }
}
