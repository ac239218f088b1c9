// Stand-in for ManasCore's ManasSkill, written for this mod's calls: a registered kind of skill.
package io.github.manasmods.manascore.skill.api;

public class ManasSkill {
}
