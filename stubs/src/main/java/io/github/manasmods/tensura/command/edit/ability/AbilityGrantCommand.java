// Stand-in for Tensura's AbilityGrantCommand, written for this mod's calls: only a mixin target here (the
// operator command that grants a skill).
package io.github.manasmods.tensura.command.edit.ability;

public class AbilityGrantCommand {
}
