// Stand-in for Tensura's SpatialStorageContainer, written for this mod's calls: only its type is named.
package io.github.manasmods.tensura.menu.container;

public class SpatialStorageContainer {
}
