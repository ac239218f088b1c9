package com.chad.tensurabugfixes.skillfixes.books;

import io.github.Memoires.mysticism.command.MysticismCommands;
import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The soul-energy cost of learning a skill from a book, and what the player holds.
 */
final class SoulEnergyCost {

    private SoulEnergyCost() {
    }

    /**
     * @return the skill's soul-energy cost when the player cannot pay it, otherwise {@code -1}.
     *
     * <p>{@code -1} also covers sub-instances, temporary skills, skills tagged as costless,
     * non-unique skills, negative mastery, a disabled game rule, a missing config, a missing
     * soul-energy store, and players with infinite materials.
     */
    static double unaffordableCost(Player player, ManasSkillInstance instance) {
        if (player == null || instance == null || instance.isSubInstance()
                || instance.isTemporarySkill()) {
            return -1;
        }

        CompoundTag tag = instance.getTag();
        // Either tag entry set true exempts the skill from the cost; a missing entry reads as
        // false.
        if (tag != null && (tag.getBoolean("vicSkill") || tag.getBoolean("NoSoulEnergyCost"))) {
            return -1;
        }

        if (!(instance.getSkill() instanceof Skill skill)) {
            // not a Tensura skill: no cost to check
            return -1;
        }

        // Players with infinite materials, such as creative mode, never pay.
        if (player.hasInfiniteMaterials()) return -1;

        if (!player.level().getGameRules().getBoolean(MysticismGameRules.UNIQUE_SE_COST)) {
            return -1;
        }
        if (skill.getType() != Skill.SkillType.UNIQUE || instance.getMastery() < 0) {
            return -1;
        }

        // mysticism's own config, read on every call
        MysticismGeneralConfig config = ConfigRegistry.getConfig(MysticismGeneralConfig.class);
        if (config == null) return -1;

        double raw = skill.getAcquiringMagiculeCost(instance);

        // e.g. a raw cost of 2000 with multiplier 0.5 gives 1000; a zero, negative or NaN result
        // means no cost.
        double cost = raw * config.General.seCostMultiplier;
        if (!(cost > 0)) return -1;

        ISoulEnergy storage = MysticismStorages.getSoulEnergyFrom(player);
        // Affordable when the balance is at least the cost; only a strictly smaller balance
        // returns the cost.
        if (storage == null || !(storage.getSoulEnergy() < cost)) return -1;
        return cost;
    }

    /** @return the held balance, or {@code NaN} when the store is absent. */
    static double held(Player player) {
        ISoulEnergy storage = MysticismStorages.getSoulEnergyFrom(player);
        return storage == null ? Double.NaN : storage.getSoulEnergy();
    }

    /** mysticism's own short number format. */
    static Component number(double value) {
        return MysticismCommands.getShortenedNumber(value);
    }
}
