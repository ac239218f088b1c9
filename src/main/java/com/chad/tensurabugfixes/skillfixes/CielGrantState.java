package com.chad.tensurabugfixes.skillfixes;

import net.minecraft.resources.ResourceLocation;

/**
 * Carries a per-thread flag recording whether a Ciel grant has already been explained.
 *
 * <p>The flag is set by one caller and consumed and cleared by the reader on the same thread.
 */
public final class CielGrantState {
    public static final ResourceLocation CIEL_ID = ResourceLocation.fromNamespaceAndPath(
            "foxablazeultimate", "ciel");

    /**
     * Each thread starts as not explained, so a reader on a thread that never set the flag gets
     * false.
     */
    private static final ThreadLocal<Boolean> EXPLAINED = ThreadLocal.withInitial(() -> false);

    private CielGrantState() {
    }

    public static void markExplained(boolean explained) {
        EXPLAINED.set(explained);
    }

    public static boolean consumeExplained() {
        // Reading also resets the flag, so one mark answers only one consume.
        boolean explained = Boolean.TRUE.equals(EXPLAINED.get());
        EXPLAINED.set(false);
        return explained;
    }
}
