// Stand-in for Tensura's ISubordinate, written for this mod's calls: a creature that can be tamed as a
// subordinate (a type here).
package io.github.manasmods.tensura.entity.template.subclass;

public interface ISubordinate {
}
