// Stand-in for Minecraft's ResolvableProfile, written for this mod's calls: the player profile (skin) an
// entity shows, by name and id.
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

/**
 * Has no properties part, unlike the game's record.
 */
public record ResolvableProfile(Optional<String> name, Optional<UUID> id) {
}
