/*
 * Plays one possession through PossessionFix's hooks in the order Tensura's skill calls them.
 * aroundPossess wraps the strike and the discard, so the hooks inside see the wolf as the current
 * target. onTurnSpiritual then leaves the body, which puts the wolf back.
 */
package com.chad.tensurabugfixes.example;

import com.chad.tensurabugfixes.skillfixes.possession.PossessionFix;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.intrinsic.PossessionSkill;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** One possession, as Tensura's PossessionSkill runs it with the mod's mixin hooks in place: a wolf taken over, then left. */
public final class PossessionExample {
    public static final class Wolf extends Mob {
        public Wolf(EntityType<Wolf> type, Level level) { super(type, level); }
    }

    private PossessionExample() {}

    public static void run(MinecraftServer server, ServerPlayer player) {
        Wolf wolf = EntityType.register("minecraft:wolf", Wolf.class).create(server.overworld());
        wolf.setPos(8, 64, 8);
        server.overworld().addFreshEntity(wolf);
        ManasSkillInstance skill = new ManasSkillInstance(new PossessionSkill());
        // possess: its killing strike and the discard of the target go through the hooks.
        PossessionFix.aroundPossess(skill, player, null, wolf, () -> {
            DamageSource strike = new DamageSource(DamageTypes.GENERIC_KILL, player, player);
            // With restoreHost on and the wolf not denied, onPossessKill stores it on the player
            // and returns true without running the hurt lambda, so the wolf keeps its health.
            PossessionFix.onPossessKill(wolf, strike, 1000.0f, a -> wolf.hurt(strike, 1000.0f), player, skill);
            // A wolf that was not denied is discarded for real; only a denied host still alive is
            // kept.
            PossessionFix.onPossessDiscard(wolf, a -> {
                wolf.discard();
                return null;
            });
        });
        System.out.println("   " + player.getScoreboardName() + " possessed a wolf: stored on the player as "
                + PossessionFix.readState(player).getString("hostType") + ", not killed (health " + wolf.getHealth() + ")");
        // turnSpiritual at half health: summonBody would leave a shell unless the hook says no.
        float health = player.getHealth();
        // Halving health sets the share restore uses: a host with 20 max health comes back with
        // max(1, 0.5 × 20) = 10.
        player.setHealth(health / 2);
        boolean[] shell = new boolean[1];
        PossessionFix.onTurnSpiritual(skill, player, null, 0, a -> {
            // The lambda runs inside suppressing, so it sees SUPPRESS set from whether the body
            // left was borrowed, as aroundPossess recorded.
            shell[0] = !PossessionFix.suppressBody();
            return null;
        });
        player.setHealth(health);
        // The host is rebuilt from its saved tag, which carries its UUID, so the world finds it
        // under the old id.
        Wolf back = (Wolf) server.overworld().getEntity(wolf.getUUID());
        System.out.println("   " + player.getScoreboardName() + " left it at half health: the wolf is back at "
                + back.blockPosition() + " with " + back.getHealth() + "/" + back.getMaxHealth() + " health, "
                + (shell[0] ? "a shell left behind" : "no shell left behind"));
    }
}
