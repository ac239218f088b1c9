// Stand-in for Minecraft's LivingEntity, written for this mod's calls: health, attributes and death.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Health, effects, equipment and attributes; hurt lowers health and at zero calls die, which posts
 * LivingDeathEvent.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.register(Attributes.MAX_HEALTH);
        attributes.register(Attributes.ARMOR);
        attributes.register(Attributes.ARMOR_TOUGHNESS);
        health = getMaxHealth();
    }

    public AttributeMap getAttributes() { return attributes; }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Entity has no attribute " + attribute.getRegisteredName());
        return instance.getBaseValue();
    }

    /**
     * Always replaces any active instance of the effect and returns true; Minecraft can refuse an
     * effect and merges a new one with an active one.
     */
    public boolean addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.clamp(health, 0.0f, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putDouble("Health", health); }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth((float) tag.getDouble("Health"));
    }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    /** Creative-like: abilities cost nothing. Only players can have it. */
    public boolean hasInfiniteMaterials() { return false; }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override public boolean isAlive() { return !isRemoved() && health > 0; }

    /** The living entity that last hurt this one, or null. */
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    /** Takes damage; at zero health the entity dies. */
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, invulnerability, invulnerableTime and armor are ignored, so the full
        // amount comes off health.
        if (isRemoved() || dead || health <= 0) return false;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless a listener cancels it, the entity is dead (a mob is then removed). */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        // A mob is removed at once; Minecraft keeps it for a death animation counted by deathTime,
        // which never advances here.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }
}
