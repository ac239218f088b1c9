/*
 * Loads the mod with a skillfixes.toml that sets two element boost entries and a mastered Purple
 * Lightning cooldown, then checks three features. MagicElementBoosts.apply scales magic damage by
 * the attacker's boost attributes named in an entry keyed by the skill id or by the damage type's
 * msgId; it takes the strongest boost by default and multiplies them when stacking is "multiply".
 * PurpleLightningCooldown takes the mastered option, the game's Thunder cooldown, or a fallback.
 * ElementalBoostRepair re-toggles a switched-on skill once, and does nothing on the client side.
 */
package com.chad.tensurabugfixes.element;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.chad.tensurabugfixes.TestHost;
import com.chad.tensurabugfixes.supersede.ElementalBoostRepair;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.config.ability.magic.AspectualMagicConfig;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Element boosts on magic damage, the Purple Lightning cooldown and the elemental boost repair. */
class ElementBoostsTest {
    /**
     * A plain mob type, used as the attacker, the caster and the skill holder.
     */
    public static class Mage extends Mob {
        public Mage(EntityType<Mage> type, Level level) { super(type, level); }
    }

    /** Counts its toggle-ons; a toggle-on changes the boost, which asks for a repair again. */
    static class Manipulation extends ManasSkill {
        /**
         * Lives on the skill object, so it counts toggle-ons across every instance created from
         * that skill.
         */
        int toggledOn;

        @Override public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
            toggledOn++;
            // This nested repair call is what the once-only check in the repair test guards
            // against.
            ElementalBoostRepair.repair(entity, TensuraAttributes.SPACE_BOOST);
        }
    }

    @TempDir static Path dir;
    static TestHost host;
    static EntityType<Mage> mage;
    static Holder<Attribute> darkness;

    @BeforeAll
    static void loadTheMod() throws Exception {
        // Each entry is key=boosts. The first is keyed by a namespaced skill id; the second by a
        // bare damage msgId, and it includes "nonsense", which names no boost and is expected to
        // be skipped.
        host = TestHost.start(dir, List.of("tensura"), "skillfixes.toml", """
                [element_boosts]
                entries = ["tensura:thunder=lightning,dark", "magic_missile=darkness,nonsense"]
                [purple_lightning]
                cooldownMastered = 12
                """);
        // Both the Mage type and a darkness boost attribute (default 1, range 0 to 1024) are
        // registered by the test, so entries naming dark or darkness can resolve.
        mage = EntityType.register("test:mage", Mage.class);
        darkness = BuiltInRegistries.ATTRIBUTE.registerForHolder(ResourceLocation.parse("tensura:darkness_boost"), new Attribute(1.0, 0.0, 1024.0));
    }

    @SafeVarargs
    private static ResourceKey<DamageType> damageType(String id, TagKey<DamageType>... tags) {
        ResourceLocation location = ResourceLocation.parse(id);
        DamageTypes.REGISTRY.register(location, new DamageType(location.getPath()));
        for (TagKey<DamageType> tag : tags) DamageTypes.REGISTRY.addToTag(tag, location);
        return ResourceKey.create(Registries.DAMAGE_TYPE, location);
    }

    private static float hit(ResourceKey<DamageType> type, LivingEntity attacker, ManasSkill skill) {
        // The attacker is both the direct and the causing entity; a default instance of the skill
        // is attached only when a skill is given.
        DamageSource source = new DamageSource(type, attacker, attacker);
        if (skill != null) source.tensura$setAbilityInstance(skill.createDefaultInstance());
        // Starting from 10 makes each multiplier readable from the result: 15 means 1.5 and 12
        // means 1.2.
        Changeable<Float> amount = Changeable.of(10.0f);
        MagicElementBoosts.apply(source, amount);
        return amount.get();
    }

    @Test
    void magicDamageIsScaledByTheConfiguredBoosts() throws Exception {
        ResourceKey<DamageType> missile = damageType("test:magic_missile", TensuraDamageHelper.MAGIC);
        ResourceKey<DamageType> song = damageType("test:song", TensuraDamageHelper.MAGIC, TensuraDamageHelper.SOUND);
        ResourceKey<DamageType> ironsFire = damageType("irons_spellbooks:fire_magic", TensuraDamageHelper.MAGIC);
        ManasSkill thunder = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:thunder"), ManasSkill::new).get();
        Mage attacker = new Mage(mage, new MinecraftServer().overworld());
        attacker.getAttributes().register(TensuraAttributes.LIGHTNING_BOOST).setBaseValue(1.5);
        attacker.getAttributes().register(darkness).setBaseValue(1.2);

        // The thunder entry names lightning (1.5) and dark (1.2), and the strongest wins: 10 × 1.5
        // = 15.
        assertEquals(15.0f, hit(missile, attacker, thunder), "the skill's entry wins, strongest boost");
        // With no skill, the magic_missile msgId entry applies: darkness 1.2 gives 12, and
        // nonsense adds nothing.
        assertEquals(12.0f, hit(missile, attacker, null), "the msgId entry; unknown names skipped");
        assertEquals(10.0f, hit(DamageTypes.GENERIC_KILL, attacker, thunder), "not magic");
        assertEquals(10.0f, hit(song, attacker, thunder), "sound");
        assertEquals(10.0f, hit(ironsFire, attacker, thunder), "claimed by irons_elements");
        // A fresh Mage has no boost attributes registered, so the damage stays at 10.
        assertEquals(10.0f, hit(missile, new Mage(mage, attacker.level()), thunder), "no boost attributes");

        // Rewriting the file and loading the configs again replaces the entry list and switches
        // stacking to multiply.
        Files.writeString(dir.resolve("tensura_bugfixes/skillfixes.toml"), """
                [element_boosts]
                stacking = "multiply"
                entries = ["tensura:thunder=lightning,dark"]
                """);
        host.container.loadConfigs();
        // Under multiply both boosts count: 10 × 1.5 × 1.2 = 18, compared within 1e-4 to allow for
        // float rounding.
        assertEquals(18.0f, hit(missile, attacker, thunder), 1e-4f);
        assertEquals(10.0f, hit(missile, attacker, null), "the reloaded list has no msgId entry");
    }

    @Test
    void purpleLightningCooldownComesFromTheOptionTheGameOrTheFallback() {
        // The mastered case reads cooldownMastered = 12 from the loaded file.
        assertEquals(12, PurpleLightningCooldown.seconds(true));
        assertEquals(3, PurpleLightningCooldown.seconds(false), "no game config yet: the fallback");
        // Once the game's config is registered with a Thunder cooldown of 7, that value becomes
        // the unmastered cooldown.
        AspectualMagicConfig aspectual = new AspectualMagicConfig();
        aspectual.Thunder.cooldown = 7;
        ConfigRegistry.register(aspectual);

        Mage caster = new Mage(mage, new MinecraftServer().overworld());
        ManasSkillInstance lightning = new ManasSkill().createDefaultInstance();
        PurpleLightningCooldown.apply(lightning, caster, 2);
        // The fresh instance counts as unmastered, so the game's 7 is set on cooldown slot 2.
        assertEquals(7, lightning.getCoolDown(2));
        // Mastery 100 counts as mastered and switches the cooldown to the option's 12.
        lightning.setMastery(100);
        PurpleLightningCooldown.apply(lightning, caster, 2);
        assertEquals(12, lightning.getCoolDown(2));
        // With the game value at 0 and mastery back to 0, apply sets nothing, so slot 2 keeps the
        // earlier 12.
        aspectual.Thunder.cooldown = 0;
        lightning.setMastery(0);
        PurpleLightningCooldown.apply(lightning, caster, 2);
        assertEquals(12, lightning.getCoolDown(2), "zero sets no cooldown");
    }

    @Test
    void repairRetogglesTheSwitchedOnSkillsFeedingTheBoostOnce() {
        // Both skills use the counting class; only the spatial instance is switched on, and sniper
        // is learned but left off.
        Manipulation spatial = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:spatial_manipulation"), Manipulation::new).get();
        Manipulation sniper = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:sniper"), Manipulation::new).get();
        Mage holder = new Mage(mage, new MinecraftServer().overworld());
        ManasSkillInstance on = spatial.createDefaultInstance();
        on.setToggled(true);
        SkillAPI.getSkillsFrom(holder).learnSkill(on);
        SkillAPI.getSkillsFrom(holder).learnSkill(sniper.createDefaultInstance());

        // One repair call; the nested call from onToggleOn must not toggle again, so the count
        // stays at 1.
        ElementalBoostRepair.repair(holder, TensuraAttributes.SPACE_BOOST);
        assertEquals(1, spatial.toggledOn, "once, though its toggle-on asks again");
        assertEquals(0, sniper.toggledOn, "not switched on");
        // Each of the following calls must leave the count at 1: a different boost, a direct
        // holder with no registry key, a holder in a ClientLevel, and an instance with negative
        // mastery.
        ElementalBoostRepair.repair(holder, TensuraAttributes.LIGHTNING_BOOST);
        ElementalBoostRepair.repair(holder, Holder.direct(TensuraAttributes.SPACE_BOOST.value()));
        Mage onClient = new Mage(mage, new ClientLevel(Level.OVERWORLD, DimensionType.OVERWORLD));
        SkillAPI.getSkillsFrom(onClient).learnSkill(on);
        ElementalBoostRepair.repair(onClient, TensuraAttributes.SPACE_BOOST);
        on.setMastery(-1);
        ElementalBoostRepair.repair(holder, TensuraAttributes.SPACE_BOOST);
        assertEquals(1, spatial.toggledOn, "other boost, no key, client side, negative mastery");
    }
}
