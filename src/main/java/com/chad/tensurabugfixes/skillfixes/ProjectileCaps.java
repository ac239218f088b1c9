package com.chad.tensurabugfixes.skillfixes;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.ProjectileCapsSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProjectileCaps {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /**
     * A configured cap: {@code maxBlocksSq} is SQUARED actual blocks (so the per-tick check
     * is one distance comparison, not a root), {@code maxAgeTicks} is hard lifetime.
     */
    public record Cap(double maxBlocksSq, int maxAgeTicks) {
    }

    private static volatile List<? extends String> parsedFrom;
    private static volatile Map<EntityType<?>, Cap> caps = Map.of();

    private ProjectileCaps() {
    }

    /**
     * The effective cap for a type, or null if untouched. Re-parses only when the config
     * value instance changes, so the true value is read live (ConfigValue) and per-tick
     * cost is a reference compare plus a type-map lookup.
     */
    public static Cap capFor(EntityType<?> type) {
        // The config list instance acts as the cache key; changing its contents in place without a
        // new instance would not trigger a rebuild.
        List<? extends String> current =
            SkillFixesConfig.get(ProjectileCapsSection.TYPE_CAPS, ProjectileCapsSection.DEF_TYPE_CAPS);
        if (current != parsedFrom) {
            rebuild(current);
        }
        return caps.get(type);
    }

    private static synchronized void rebuild(List<? extends String> current) {
        // This is checked again under the lock so two threads that both saw a change parse it only
        // once.
        if (current == parsedFrom) {
            return;
        }
        Map<EntityType<?>, Cap> parsed = new HashMap<>();
        for (String entry : current) {
            // Lines that fail the shape check are logged and skipped; the remaining entries still
            // apply.
            if (!ProjectileCapsSection.isCapEntry(entry)) {
                LOG.warn("[skillfixes] projectile_caps.typeCaps: ignoring malformed entry '{}' "
                    + "(want id=blocks,ticks)", entry);
                continue;
            }
            int eq = entry.indexOf('=');
            ResourceLocation id = ResourceLocation.tryParse(entry.substring(0, eq).trim());
            String[] nums = entry.substring(eq + 1).split(",");
            double blocks = Double.parseDouble(nums[0].trim());
            int ageTicks = Integer.parseInt(nums[1].trim());
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
            if (type.isEmpty()) {
                LOG.warn("[skillfixes] projectile_caps.typeCaps: unknown entity type '{}', ignored",
                    id);
                continue;
            }
            // The distance is squared here; for example, 64 blocks is stored as 4096.
            parsed.put(type.get(), new Cap(blocks * blocks, ageTicks));
        }
        // The map is replaced before parsedFrom, so a reader that sees the new list also sees its
        // caps.
        caps = Map.copyOf(parsed);
        parsedFrom = current;
    }
}
