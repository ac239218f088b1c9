// Stand-in for Minecraft's Entity, written for this mod's calls: it holds the state the mod reads and writes.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private final CompoundTag persistentData = new CompoundTag();
    private final SynchedEntityData entityData = new SynchedEntityData();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float xRot, yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean shiftKeyDown;
    private String team;
    private int remainingFireTicks;
    private Component customName;
    public float fallDistance;
    public int tickCount;
    public boolean hurtMarked;
    /** Ticks of protection from repeated hits, kept as set. */
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public CompoundTag getPersistentData() { return persistentData; }

    /** The values the entity syncs to clients. */
    public SynchedEntityData getEntityData() { return entityData; }

    /** Writes the entity as a save does: its type id, id, fire, persistent data and its class's own data. */
    public boolean save(CompoundTag tag) {
        if (isRemoved()) return false;
        tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        tag.putUUID("UUID", uuid);
        tag.putInt("Fire", remainingFireTicks);
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return true;
    }

    /** Reads what {@link #save} wrote. */
    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        remainingFireTicks = tag.getInt("Fire");
        persistentData.merge(tag.getCompound("NeoForgeData"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}

    protected void readAdditionalSaveData(CompoundTag tag) {}

    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    /** The entity's box; here a point at its position, as the stand-in has no sizes. */
    public AABB getBoundingBox() { return new AABB(x, y, z, x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isSilent() { return silent; }

    public void setSilent(boolean silent) { this.silent = silent; }

    /** Plays a sound where the entity is, unless it is silent. */
    public void playSound(SoundEvent sound) {
        if (!silent && level != null) level.playSound(null, x, y, z, sound, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }

    /** Whether the entity is sneaking. */
    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    /** Puts the entity on a scoreboard team (null for none), as /team join does. */
    public void setTeam(String team) { this.team = team; }

    /** Allied when both are on the same scoreboard team. */
    public boolean isAlliedTo(Entity other) { return team != null && other != null && team.equals(other.team); }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    /** Drops an item where the entity stands; null for an empty stack. */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level == null) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Takes the entity out of its level, which posts EntityLeaveLevelEvent. */
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level instanceof ServerLevel server) server.removeEntity(this);
    }

    /** Moves the entity to a position in a level, leaving its old level if that differs. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level) {
            if (level instanceof ServerLevel old) old.removeEntity(this);
            level = target;
            setPos(x, y, z);
            target.addFreshEntity(this);
        } else {
            setPos(x, y, z);
        }
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setCustomName(Component name) { this.customName = name; }

    public Component getName() {
        if (customName != null) return customName;
        var key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable(key == null ? "entity.unknown" : "entity." + key.getNamespace() + "." + key.getPath());
    }

    public Component getDisplayName() { return getName(); }

    /** Only players are shown messages; other entities ignore them. */
    public void sendSystemMessage(Component message) {}

    /** Advances the entity by one tick. */
    public void tick() { tickCount++; }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + "]";
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION }
}
