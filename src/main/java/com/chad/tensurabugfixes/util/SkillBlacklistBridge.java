package com.chad.tensurabugfixes.util;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflective view of tensura_skill_disabled's blacklist, so this mod can gate its own grants
 * on the same rules WITHOUT taking a compile-dependency on that mod.
 *
 * Everything is resolved lazily and degrades to "nothing is blacklisted" - missing mod,
 * renamed API, anything.
 */
public final class SkillBlacklistBridge {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraBugFixes/SkillBlacklist");
    private static final String CONFIG_CLASS = "com.tensuraskilldisabled.config.SkillBlacklistConfig";

    /**
     * Double-checked flag: written only at the end of the synchronized resolve(), so readers that
     * see true skip the lock and never resolve twice.
     */
    private static volatile boolean resolved;
    private static Method getInstanceMethod;
    private static Method isDisabledMethod;

    private SkillBlacklistBridge() {}

    /** Is this skill currently blacklisted? False when the bridge mod is absent or its API is unknown. */
    public static boolean isDisabled(ResourceLocation skillId) {
        if (skillId == null) return false;
        if (!resolved) resolve();
        // Null here means the mod is absent or its API did not resolve; both mean nothing is
        // blacklisted.
        if (isDisabledMethod == null) return false;
        try {
            // The config instance is looked up on every call instead of cached, so a replaced
            // instance is picked up.
            Object config = getInstanceMethod.invoke(null);
            // Anything but a Boolean TRUE, null included, counts as not disabled.
            return config != null && Boolean.TRUE.equals(isDisabledMethod.invoke(config, skillId));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return false;
        }
    }

    private static synchronized void resolve() {
        if (resolved) return;
        try {
            // ModList.get() is checked for null so a call made before mod loading just leaves the
            // bridge off.
            if (ModList.get() != null && ModList.get().isLoaded("tensura_skill_disabled")) {
                // Class name only as a string: no compile dependency on the other mod.
                // initialize=false - don't pull the config class in just to ask whether it exists.
                Class<?> cls = Class.forName(CONFIG_CLASS, false,
                        SkillBlacklistBridge.class.getClassLoader());
                getInstanceMethod = cls.getMethod("getInstance");
                isDisabledMethod = cls.getMethod("isDisabled", ResourceLocation.class);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Both are cleared together, so a half-resolved pair never leaves getInstanceMethod null
            // while isDisabledMethod is set.
            getInstanceMethod = null;
            isDisabledMethod = null;
            LOG.warn("tensura_skill_disabled is loaded but its config API was not found; "
                    + "blacklist-aware checks are off", e);
        } finally {
            // Publish last, so a caller that sees resolved==true also sees the methods.
            resolved = true;
        }
    }
}
