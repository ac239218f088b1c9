package com.chad.tensurabugfixes.skillfixes.possession;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * Tensura's possession code as the mixins weave it, for the tests: the host's stock steps, with the
 * hooks of MixinPossessionStash and MixinCloneEntityPossession where those mixins put them.
 */
final class WovenPossession {
    public static class Creature extends Mob {
        public Creature(EntityType<? extends Creature> type, Level level) { super(type, level); }
    }

    /** A clone with MixinCloneEntityPossession applied. */
    public static class Shell extends CloneEntity implements PossessionCloneView {
        public Shell(EntityType<? extends Shell> type, Level level) { super(type, level); }
        @Override public int tensuraRebalanced$life() { return getLife(); }
        @Override public boolean tensuraRebalanced$isStatic() { return isStatic(); }
        @Override public boolean tensuraRebalanced$isIllusion() { return isIllusion(); }
        @Override public ManasSkillInstance tensuraRebalanced$skill() { return getSkill(); }
        @Override public boolean tensuraRebalanced$hasPlayerProfile() { return getProfile() != null; }
        @Override public void tensuraRebalanced$removeDroppingGear() { remove(); }
    }

    static final EntityType<Creature> WOLF = EntityType.register("minecraft:wolf", Creature.class);
    static final EntityType<Shell> CLONE = EntityType.register("tensura:clone", Shell.class);
    static final ManasSkillInstance SKILL = new ManasSkillInstance(new PossessionSkill());

    private WovenPossession() {}

    /** possess: the killing strike and the discard of the target, then the player takes its place. */
    static void possess(ServerPlayer player, LivingEntity target) {
        // The stock body runs inside this wrapper, so whatever aroundPossess does before and after
        // brackets the strike, the discard and the move together.
        PossessionFix.aroundPossess(SKILL, player, null, target, () -> {
            DamageSource strike = new DamageSource(DamageTypes.GENERIC_KILL, player, player);
            // The hurt call reaches the hook as a lambda over an argument array: a[0] is the
            // target, a[1] the damage source, a[2] the boxed 1000 damage.
            PossessionFix.onPossessKill(target, strike, 1000.0f,
                    a -> ((LivingEntity) a[0]).hurt((DamageSource) a[1], (Float) a[2]), player, SKILL);
            // discard is void, but the hook takes a call that returns a value, so the lambda
            // returns null.
            PossessionFix.onPossessDiscard(target, a -> {
                ((LivingEntity) a[0]).discard();
                return null;
            });
            // The player moves onto the target only after the strike and the discard, the order
            // the stock steps use.
            player.setPos(target.getX(), target.getY(), target.getZ());
            player.setGameMode(GameType.SURVIVAL);
        });
    }

    /** turnSpiritual: the body left behind is summoned (unless the hook cancels it), the player is a spirit. */
    static void turnSpiritual(ServerPlayer player) {
        PossessionFix.onTurnSpiritual(SKILL, player, null, 0, a -> {
            // suppressBody is read inside the wrapped call, so the hook can cancel only the
            // summon; the switch to spectator happens either way.
            if (!PossessionFix.suppressBody()) summonBody(player);
            player.setGameMode(GameType.SPECTATOR);
            return null;
        });
    }

    /** summonBody: a clone in the player's skin takes their gear; the first is their permanent original body. */
    private static void summonBody(ServerPlayer player) {
        // Only the first summon finds no OriginalBody key. It gets life 0 as the permanent body,
        // and every later shell gets 6000 ticks.
        boolean first = !player.getPersistentData().hasUUID("OriginalBody");
        Shell shell = shell(player, first ? 0 : 6000);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // The shell takes the stack before the player's slot is cleared; in the other order
            // the shell would get ItemStack.EMPTY.
            shell.setItemSlot(slot, player.getItemBySlot(slot));
            player.setItemSlot(slot, ItemStack.EMPTY);
        }
        // The UUID is stored only for the first shell, so later summons see the key and get the
        // timer.
        if (first) player.getPersistentData().putUUID("OriginalBody", shell.getUUID());
        // The shell is marked before addFreshEntity, so the mark is already set when it joins the
        // level.
        PossessionFix.markNewShell(shell);
        player.level().addFreshEntity(shell);
    }

    /** A static possession clone of the player where they stand, with a despawn timer of {@code life} ticks. */
    static Shell shell(ServerPlayer player, int life) {
        Shell shell = CLONE.create(player.level());
        shell.setPos(player.getX(), player.getY(), player.getZ());
        shell.setOwnerUUID(player.getUUID());
        shell.setProfile(new ResolvableProfile(Optional.of(player.getScoreboardName()), Optional.of(player.getUUID())));
        shell.setStatic(true);
        shell.setSkill(SKILL);
        shell.setLife(life);
        return shell;
    }

    /**
     * Collects every entity of the given class in the player's server level; the list is empty if
     * there are none.
     */
    static <T extends Entity> List<T> all(ServerPlayer player, Class<T> kind) {
        List<T> found = new ArrayList<>();
        player.serverLevel().getAllEntities().forEach(e -> {
            if (kind.isInstance(e)) found.add(kind.cast(e));
        });
        return found;
    }
}
