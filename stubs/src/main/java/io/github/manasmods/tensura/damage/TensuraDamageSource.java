// Stand-in for Tensura's TensuraDamageSource, written for this mod's calls: what Tensura adds to every
// DamageSource (the game's DamageSource stand-in implements it), the ability that caused the damage.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

public interface TensuraDamageSource {
    /** The skill instance that caused the damage, or null. */
    ManasSkillInstance tensura$getAbilityInstance();

    void tensura$setAbilityInstance(ManasSkillInstance instance);
}
