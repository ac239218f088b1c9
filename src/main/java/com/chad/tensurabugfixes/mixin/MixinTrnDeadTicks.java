/*
 * Gives fourteen skill classes one shared canTick that defers to TrnightmareFixes.restoredCanTick.
 * The mixin method has the same name and signature as the targets' canTick, so it takes the place
 * of theirs in each listed class. The answer depends only on the skill instance, and no config
 * switch is checked here.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnightmareFixes;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Replaces {@code canTick} of these skills with the restored check.
 */
@Pseudo
@Mixin(targets = {
        "com.github.hvnbael.trnightmare.main.uniques.ElementalistSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.AmaterasuSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.VelgaiaLordOfEarthSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.VelzardLordOfFrostSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.VelgryndLordOfScorchSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.VeldoraLordOfStormsSkill",
        "com.github.hvnbael.trnightmare.main.extras.LawDominationSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.UrielLordOfOathSkill",
        "com.github.hvnbael.trnightmare.main.uniques.LunaticSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.TantalusSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.UrielLordOfVowSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.AzazelSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.TenebrosumSkill",
        "com.github.hvnbael.trnightmare.main.ultimates.ShubNiggurathSkill"
}, remap = false)
public abstract class MixinTrnDeadTicks {

    // Must stay public with exactly this signature to line up with the targets' canTick. The
    // entity argument is not read.
    public boolean canTick(ManasSkillInstance skill, LivingEntity entity) {
        return TrnightmareFixes.restoredCanTick(skill);
    }
}
