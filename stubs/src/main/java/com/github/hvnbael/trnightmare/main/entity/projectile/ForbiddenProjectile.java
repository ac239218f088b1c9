// Stand-in for trnightmare's ForbiddenProjectile, written for this mod's calls: only its type is named.
package com.github.hvnbael.trnightmare.main.entity.projectile;

public class ForbiddenProjectile {
}
