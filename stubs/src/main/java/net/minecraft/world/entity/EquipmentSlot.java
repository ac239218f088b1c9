// Stand-in for Minecraft's EquipmentSlot, written for this mod's calls: where an entity holds or wears an item.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY }
