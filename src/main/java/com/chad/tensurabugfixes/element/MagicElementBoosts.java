package com.chad.tensurabugfixes.element;

import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.skillfixes.ElementBoostsSection;
import com.chad.tensurabugfixes.irons.IronsElements;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scales Tensura magic damage by the attacker's element boost attributes.
 *
 * <p>The {@code element_boosts} entries map a skill id (a key containing {@code ':'}) or a damage
 * msgId to one or more boost attributes, written as attribute ids or as short names. A source is
 * looked up by the skill id of its ability instance first, by its msgId second. Several matching
 * boosts are either multiplied or reduced to the strongest one, depending on the stacking option.
 *
 * <p>Sound damage, non-magic damage and sources claimed by
 * {@link com.chad.tensurabugfixes.irons.IronsElements} are left alone.
 */
public final class MagicElementBoosts {
    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/ElementBoosts");

    /** Short names, usable in element_boosts entries. */
    private static final Map<String, List<String>> ALIASES = new HashMap<>();

    static {
        alias("lightning", "tensura:lightning_boost");
        alias("electric", "tensura:lightning_boost");
        alias("darkness", "tensura:darkness_boost");
        alias("dark", "tensura:darkness_boost");
        alias("water", "tensura:water_boost");
        alias("flame", "tensura:flame_boost");
        alias("fire", "tensura:flame_boost");
        alias("wind", "tensura:wind_boost");
        alias("earth", "tensura:earth_boost");
        alias("light", "tensura:light_boost");
        alias("space", "tensura:space_boost");
        alias("spatial", "tensura:space_boost");
        alias("gravity", "tensura:gravity_boost");
        alias("sound", "tensura:sound_boost");
        alias("illusion", "tensura:illusion_boost");
        // An id that fails to resolve is simply skipped, so both cold attributes are safe to list
        alias("cold", "mysticism:cold_boost", "tensura:cold_boost");
        alias("ice", "mysticism:cold_boost", "tensura:cold_boost");
        alias("heat", "tensura:heat_boost");
        alias("holy", "tensura:holy_boost");
    }

    private MagicElementBoosts() {
    }

    private static void alias(String name, String... attributeIds) {
        ALIASES.put(name, List.of(attributeIds));
    }

    /**
     * The damage-change hook. No-ops unless the feature is enabled, the source carries a living
     * entity, the attack is magic from the Tensura source type and not claimed by irons_elements.
     */
    public static void apply(DamageSource source, Changeable<Float> amount) {
        if (source == null || amount == null) return;
        // Mahou damage from the compat mod is left alone
        if (source.getClass().getName().equals("com.chad.tensuracompatmahoutsukai.mahou.MahouDamage")) return;
        if (!SkillFixesConfig.get(ElementBoostsSection.ENABLED, true)) return;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (TensuraDamageHelper.isSoundDamage(source)) return;
        if (!TensuraDamageHelper.isTensuraMagic(source)) return;
        // Sources with an irons element are scaled there
        if (IronsElements.of(source) != null) return;

        double multiplier = multiplier(source, attacker);
        // A negative, NaN or infinite factor leaves the damage unchanged; 1.0 would change nothing
        // anyway.
        if (multiplier == 1.0D || Double.isNaN(multiplier) || Double.isInfinite(multiplier) || multiplier < 0.0D) return;

        Float base = amount.get();
        if (base == null) return;
        amount.set(base * (float) multiplier);
    }

    /**
     * The factor the damage hook applies. 1.0 when no entry matches the source or the attacker has
     * none of the listed attributes.
     */
    public static double multiplier(DamageSource source, LivingEntity attacker) {
        List<Holder<Attribute>> boosts = lookup(source);
        if (boosts == null || boosts.isEmpty()) return 1.0D;
        // multiply: every matching boost scales on top; otherwise the strongest one wins
        boolean multiply = ElementBoostsSection.multiply(SkillFixesConfig.get(ElementBoostsSection.STACKING,
                "strongest"));
        // NaN marks "no boost seen yet" in strongest mode, so an attacker with none of the
        // attributes gets 1.0. With values 1.2 and 1.5, strongest gives 1.5 and multiply gives
        // 1.8.
        double result = multiply ? 1.0D : Double.NaN;
        for (Holder<Attribute> boost : boosts) {
            // An attribute the attacker lacks is skipped, not counted as zero, so it cannot cancel
            // the product.
            if (!attacker.getAttributes().hasAttribute(boost)) continue;
            double value = attacker.getAttributeValue(boost);
            if (multiply) {
                result *= value;
            } else if (Double.isNaN(result) || value > result) {
                result = value;
            }
        }
        return Double.isNaN(result) ? 1.0D : result;
    }

    /**
     * The attributes configured for this source, or {@code null} when no entry matches.
     * Skill id first, msgId second.
     */
    static List<Holder<Attribute>> lookup(DamageSource source) {
        Table table = table();
        if (table.isEmpty()) return null;
        if (!table.bySkill.isEmpty()) {
            ResourceLocation skillId = skillIdOf(source);
            if (skillId != null) {
                List<Holder<Attribute>> boosts = table.bySkill.get(skillId);
                // A skill entry wins outright; its msgId entry is not consulted or combined.
                if (boosts != null) return boosts;
            }
        }
        return table.byMsgId.isEmpty() ? null : table.byMsgId.get(source.getMsgId());
    }

    /** The skill id of the source's ability instance, or null when it has none or cannot be read. */
    private static ResourceLocation skillIdOf(DamageSource source) {
        try {
            // The cast and the mixin accessor may fail on a source outside Tensura; any failure
            // counts as no skill id.
            ManasSkillInstance instance = ((TensuraDamageSource) source).tensura$getAbilityInstance();
            return instance == null ? null : instance.getSkillId();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** A parsed table; {@code raw} identifies the list it was built from. */
    private static final class Table {
        final Object raw;
        final Map<ResourceLocation, List<Holder<Attribute>>> bySkill;
        final Map<String, List<Holder<Attribute>>> byMsgId;

        Table(Object raw, Map<ResourceLocation, List<Holder<Attribute>>> bySkill,
              Map<String, List<Holder<Attribute>>> byMsgId) {
            this.raw = raw;
            this.bySkill = bySkill;
            this.byMsgId = byMsgId;
        }

        boolean isEmpty() {
            return bySkill.isEmpty() && byMsgId.isEmpty();
        }
    }

    /** The effective table; rebuilt only when the configured list object changes. */
    private static volatile Table table;

    private static Table table() {
        List<? extends String> raw = SkillFixesConfig.get(ElementBoostsSection.ENTRIES, ElementBoostsSection.DEFAULT_ENTRIES);
        Table current = table;
        // Identity comparison: a reloaded config yields a new list object and so a rebuild, while
        // an equal list reused stays cached.
        if (current != null && current.raw == raw) return current;
        Table built = parse(raw);
        table = built;
        return built;
    }

    private static Table parse(List<? extends String> raw) {
        Map<ResourceLocation, List<Holder<Attribute>>> bySkill = new HashMap<>();
        Map<String, List<Holder<Attribute>>> byMsgId = new HashMap<>();
        if (raw != null) {
            for (Object entry : raw) {
                // Entries that fail the section's format check are skipped silently, so the '='
                // index below is assumed present.
                if (!(entry instanceof String s) || !ElementBoostsSection.isEntry(s)) continue;
                int separator = s.indexOf('=');
                String key = s.substring(0, separator).trim();
                // Duplicates collapse, so the same boost is never applied twice
                LinkedHashSet<Holder<Attribute>> attributes = new LinkedHashSet<>();
                for (String token : s.substring(separator + 1).split(",")) {
                    // Lower-casing makes alias names and attribute ids case-insensitive.
                    for (String id : attributeIds(token.trim().toLowerCase(Locale.ROOT))) {
                        Holder<Attribute> holder = resolve(id);
                        if (holder != null) attributes.add(holder);
                    }
                }
                if (attributes.isEmpty()) {
                    warnOnce("entry " + s, "[element_boosts] entry '{}' names no boost attribute that exists in this game; ignored", s);
                    continue;
                }
                List<Holder<Attribute>> boosts = List.copyOf(new ArrayList<>(attributes));
                if (key.indexOf(':') >= 0) {
                    ResourceLocation skillId = ResourceLocation.tryParse(key);
                    if (skillId == null) {
                        warnOnce("key " + key, "[element_boosts] '{}' is not a valid skill id; ignored", key);
                        continue;
                    }
                    // A later entry for the same key replaces an earlier one.
                    bySkill.put(skillId, boosts);
                } else {
                    byMsgId.put(key, boosts);
                }
            }
        }
        LOG.info("[element_boosts] {} skill id key(s), {} msgId key(s) active", bySkill.size(), byMsgId.size());
        return new Table(raw, Map.copyOf(bySkill), Map.copyOf(byMsgId));
    }

    /** One entry token expands to its alias attributes, or to itself when it is already an id. */
    private static List<String> attributeIds(String token) {
        if (token.isEmpty()) return List.of();
        // Ids are passed through unchecked here; resolve rejects ones that are malformed or
        // unregistered.
        if (token.indexOf(':') >= 0) return List.of(token); // an attribute id, namespace included
        List<String> aliased = ALIASES.get(token);
        if (aliased == null) {
            warnOnce("boost " + token, "[element_boosts] unknown boost name '{}'; ignored", token);
            return List.of();
        }
        return aliased;
    }

    private static Holder<Attribute> resolve(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null) {
            warnOnce("attr " + id, "[element_boosts] '{}' is not a valid attribute id; ignored", id);
            return null;
        }
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.getHolder(location);
        if (holder.isEmpty()) {
            LOG.debug("[element_boosts] attribute {} is not registered; skipped", id); // an absent addon, not an error
            return null;
        }
        return holder.get();
    }

    private static final Set<String> WARNED = new HashSet<>();

    /** Once per key, so a broken table does not flood the log. */
    private static void warnOnce(String key, String message, Object what) {
        // Only the set update is synchronized; logging happens outside the lock.
        synchronized (WARNED) {
            if (!WARNED.add(key)) return;
        }
        LOG.warn(message, what);
    }
}
