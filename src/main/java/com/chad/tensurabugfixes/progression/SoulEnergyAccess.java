/*
 * Decides whether a player lacks the Soul Energy that a Unique skill costs and builds the refusal
 * message, and copies the player's current and maximum Soul Energy into a caller's state map under
 * the two key constants. The two static helpers share no state.
 */
package com.chad.tensurabugfixes.progression;

import io.github.Memoires.mysticism.command.MysticismCommands;
import io.github.Memoires.mysticism.config.MysticismGeneralConfig;
import io.github.Memoires.mysticism.registry.attributes.MysticismAttributes;
import io.github.Memoires.mysticism.storage.MysticismStorages;
import io.github.Memoires.mysticism.storage.soulEnergy.ISoulEnergy;
import io.github.Memoires.mysticism.world.MysticismGameRules;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class SoulEnergyAccess {
	public static final String CURRENT = "soul_energy";
	public static final String MAX = "max_soul_energy";
	private SoulEnergyAccess() {
	}
	/**
	 * Returns a red message explaining that the player lacks the Soul Energy a
	 * Unique skill costs, or null when there is no shortfall.
	 */
	public static Component soulEnergyRefusal(LivingEntity entity, ManasSkillInstance instance) {
		// Sub-instances and temporary skills are never charged.
		if (instance == null || instance.isSubInstance() || instance.isTemporarySkill()) {
			return null;
		}
		CompoundTag tag = instance.getTag();
		// Either tag flag exempts the instance; a missing tag just means no exemption.
		if (tag != null && (tag.getBoolean("vicSkill") || tag.getBoolean("NoSoulEnergyCost"))) {
			return null;
		}
		if (!(instance.getSkill() instanceof Skill skill) || !(entity instanceof Player player)) {
			return null;
		}
		if (player.hasInfiniteMaterials()) {
			return null;
		}
		if (!player.level().getGameRules().getBoolean(MysticismGameRules.UNIQUE_SE_COST)) {
			return null;
		}
		// Only UNIQUE skills are charged, and a negative mastery value skips the charge.
		if (skill.getType() != Skill.SkillType.UNIQUE || instance.getMastery() < 0) {
			return null;
		}
		MysticismGeneralConfig config = ConfigRegistry.getConfig(MysticismGeneralConfig.class);
		if (config == null) {
			return null;
		}
		// For example, an acquiring cost of 10000 with a multiplier of 0.5 gives 5000, and the
		// refusal is returned only when stored Soul Energy is below 5000.
		double cost = skill.getAcquiringMagiculeCost(instance) * config.General.seCostMultiplier;
		if (cost <= 0.0) {
			return null;
		}
		ISoulEnergy storage = MysticismStorages.getSoulEnergyFrom(player);
		// Without a Soul Energy storage there is nothing to compare against, so no shortfall is
		// reported.
		if (storage == null || storage.getSoulEnergy() >= cost) {
			return null;
		}
		return Component.translatable(
				"mysticism.soulEnergy.no_skill",
				MysticismCommands.getShortenedNumber(cost),
				skill.getName()).withStyle(ChatFormatting.RED);
	}
	/**
	 * Each value is read in its own try block, so a failure reading one still lets the other be
	 * stored; a key is left absent rather than zeroed when its value is unavailable.
	 */
	public static void addTo(ServerPlayer player, Map<String, Double> state) {
		try {
			ISoulEnergy storage = MysticismStorages.getSoulEnergyFrom(player);
			if (storage != null) {
				state.put(CURRENT, storage.getSoulEnergy());
			}
		} catch (RuntimeException ignored) {
		}
		try {
			// The attribute's presence is checked first so players without it just get no MAX
			// entry.
			if (player.getAttributes() != null && player.getAttributes().hasAttribute(MysticismAttributes.MAX_SOUL_ENERGY)) {
				state.put(MAX, player.getAttributeValue(MysticismAttributes.MAX_SOUL_ENERGY));
			}
		} catch (RuntimeException ignored) {
		}
	}
}
