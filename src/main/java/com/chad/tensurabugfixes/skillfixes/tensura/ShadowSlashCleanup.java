/*
 * On player login, strips a leftover degrade modifier from the resistance-degradation attribute
 * and logs the player's name when one was removed. The cleanup runs only when the
 * ancient_artifacts module fix and the shadow-slash switch are both enabled. removeLeftover does
 * the actual check and removal.
 */
package com.chad.tensurabugfixes.skillfixes.tensura;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.TensuraCrashGuardsSection;
import com.chad.tensurabugfixes.modules.ModFixes;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "tensura_bugfixes")
public final class ShadowSlashCleanup {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes");

    /**
     * Identifier of the modifier that removeLeftover looks for and removes.
     */
    public static final ResourceLocation DEGRADE =
            ResourceLocation.fromNamespaceAndPath("ancient_artifacts", "degrade");

    private ShadowSlashCleanup() {}

    public static boolean enabled() {
        return SkillFixesConfig.get(TensuraCrashGuardsSection.SHADOW_SLASH_NO_TARGET, true);
    }

    /**
     * Returns true only when the modifier was present and removed. A null entity, a missing
     * attribute or an absent modifier all give false, so the login log line appears only after an
     * actual removal.
     */
    public static boolean removeLeftover(LivingEntity player) {
        if (player == null) {
            return false;
        }
        AttributeInstance resistanceDegradation = player.getAttribute(TensuraAttributes.RESISTANCE_DEGRADATION);
        if (resistanceDegradation != null && resistanceDegradation.hasModifier(DEGRADE)) {
            resistanceDegradation.removeModifier(DEGRADE);
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!ModFixes.enabled("ancient_artifacts")) return;
        if (enabled() && removeLeftover(event.getEntity())) {
            LOG.info("WP6: removed a leftover ancient_artifacts:degrade modifier (Shadow Slash leak) from {}",
                    event.getEntity().getScoreboardName());
        }
    }

}
