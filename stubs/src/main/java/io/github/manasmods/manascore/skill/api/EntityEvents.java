// Stand-in for ManasCore's EntityEvents, written for this mod's calls: only its nested hit-result type is named.
package io.github.manasmods.manascore.skill.api;

public final class EntityEvents {
    private EntityEvents() {}

    /** The result a projectile hit reports; only its type is named. */
    public static final class ProjectileHitResult {
        private ProjectileHitResult() {}
    }
}
