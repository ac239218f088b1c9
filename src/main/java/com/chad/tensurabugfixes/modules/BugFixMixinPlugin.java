/*
 * A mixin config plugin that logs the per-mod switch values when the mixin config loads. It then
 * gates each mixin on ModFixes.mixinEnabled and logs which owning mods turned off any mixin it
 * rejects. Every other hook is empty or returns null, adding no targets, mixins or refmap of its
 * own.
 */
package com.chad.tensurabugfixes.modules;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class BugFixMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {
        LoggerFactory.getLogger("TensuraBugFixes/Modules")
                .info("Startup mod switches: {}", ModFixes.snapshot());
    }

    /**
     * mixinEnabled throws for a mixin class missing from the manifest, so every mixin this config
     * applies must be listed there.
     */
    @Override public boolean shouldApplyMixin(String target, String mixin) {
        boolean enabled = ModFixes.mixinEnabled(mixin);
        if (!enabled) LoggerFactory.getLogger("TensuraBugFixes/Modules").info(
                "Disabled patch {} for {}", mixin, ModFixes.owners(mixin));
        return enabled;
    }

    @Override public String getRefMapperConfig() { return null; }
    @Override public List<String> getMixins() { return null; }
    @Override public void acceptTargets(Set<String> mine, Set<String> other) {}
    @Override public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
    @Override public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
}
