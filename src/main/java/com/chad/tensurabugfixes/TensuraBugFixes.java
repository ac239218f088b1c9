/*
 * Wires the mod up as it is constructed: ConfigMigration.prepare runs first, then resource packs
 * and the registration hooks of GenericBossBars, TrnightmareFixes and ServerDefaults are attached,
 * and the registry guard is added only when the matching fix id is enabled. Five common config
 * specs are registered as separate files, and WorldConfig registers its own. Config loading and
 * reloading both go to configs, which bakes only the gates spec.
 */
package com.chad.tensurabugfixes;

import com.chad.tensurabugfixes.config.AntiSkillConfig;
import com.chad.tensurabugfixes.config.ConfigMigration;
import com.chad.tensurabugfixes.config.GatesConfig;
import com.chad.tensurabugfixes.config.ProgressionConfig;
import com.chad.tensurabugfixes.config.ServerDefaultsConfig;
import com.chad.tensurabugfixes.config.SkillFixesConfig;
import com.chad.tensurabugfixes.config.WorldConfig;
import com.chad.tensurabugfixes.modules.ModFixes;
import com.chad.tensurabugfixes.modules.ModuleResources;
import com.chad.tensurabugfixes.registryguard.RegistryGuard;
import com.chad.tensurabugfixes.serverdefaults.ServerDefaults;
import com.chad.tensurabugfixes.skillfixes.bossbars.GenericBossBars;
import com.chad.tensurabugfixes.skillfixes.trnightmare.TrnightmareFixes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

@Mod(TensuraBugFixes.MODID)
public final class TensuraBugFixes {
    public static final String MODID = "tensura_bugfixes";

    public TensuraBugFixes(IEventBus bus, ModContainer container) {
        // This runs before any registerConfig call below, so whatever it prepares is in place
        // before those config files are registered and read.
        ConfigMigration.prepare();
        bus.addListener(ModuleResources::addPacks);
        GenericBossBars.register();
        TrnightmareFixes.register();
        new ServerDefaults().register();
        // When ModFixes does not report this id as enabled, onLoadComplete is never attached to
        // the bus.
        if (ModFixes.enabled("architectury")) {
            bus.addListener(RegistryGuard::onLoadComplete);
        }
        // Each spec gets its own file under a tensura_bugfixes subfolder of the config directory.
        container.registerConfig(ModConfig.Type.COMMON, GatesConfig.SPEC, "tensura_bugfixes/gates.toml");
        container.registerConfig(ModConfig.Type.COMMON, AntiSkillConfig.SPEC, "tensura_bugfixes/antiskill.toml");
        container.registerConfig(ModConfig.Type.COMMON, ProgressionConfig.SPEC, "tensura_bugfixes/progression.toml");
        container.registerConfig(ModConfig.Type.COMMON, ServerDefaultsConfig.SPEC,
                "tensura_bugfixes/server_defaults.toml");
        container.registerConfig(ModConfig.Type.COMMON, SkillFixesConfig.SPEC,
                "tensura_bugfixes/skillfixes.toml");
        WorldConfig.register(container);
        // Load and reload share one handler, so the baked gate values are refreshed when the file
        // changes on disk.
        bus.addListener(ModConfigEvent.Loading.class, TensuraBugFixes::configs);
        bus.addListener(ModConfigEvent.Reloading.class, TensuraBugFixes::configs);
    }

    private static void configs(ModConfigEvent event) {
        // Specs are compared by reference; events for the other specs fall through with no effect.
        if (event.getConfig().getSpec() == GatesConfig.SPEC) GatesConfig.bake(event);
    }
}
