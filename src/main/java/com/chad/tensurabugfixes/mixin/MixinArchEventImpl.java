/*
 * Each wrapped operation brackets the original call with RegistryGuard.enterEvent and exitEvent,
 * passing the event, the listener (null for clear) and a kind code. The finally blocks make exit
 * run even when the original throws. The snapshot copies listeners under the same monitor, so with
 * the guard on it cannot interleave with the three wrapped operations.
 */
package com.chad.tensurabugfixes.mixin;

import com.chad.tensurabugfixes.registryguard.RegistryGuard;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Wraps architectury's {@code EventFactory$EventImpl} register, unregister and
 * clearListeners. The in-event token is ALWAYS set; when the guard is enabled
 * each operation also runs under the event's own lock. The listener snapshot
 * takes the same lock.
 */
@Mixin(targets = "dev.architectury.event.EventFactory$EventImpl", remap = false)
public abstract class MixinArchEventImpl implements RegistryGuard.ListenerSnapshot {

    @Shadow
    private ArrayList<Object> listeners;

    /**
     * require = 0 lets the mixin apply even when a method signature is not found, leaving that
     * operation unwrapped.
     */
    @WrapMethod(method = "register(Ljava/lang/Object;)V", remap = false, require = 0)
    private void tensuraRebalanced$register(Object listener, Operation<Void> original) {
        // 0: register
        tensuraRebalanced$guarded(listener, 0, original);
    }

    @WrapMethod(method = "unregister(Ljava/lang/Object;)V", remap = false, require = 0)
    private void tensuraRebalanced$unregister(Object listener, Operation<Void> original) {
        // 1: unregister
        tensuraRebalanced$guarded(listener, 1, original);
    }

    @WrapMethod(method = "clearListeners()V", remap = false, require = 0)
    private void tensuraRebalanced$clearListeners(Operation<Void> original) {
        // 2: clear all listeners
        RegistryGuard.enterEvent(this, null, 2);
        try {
            if (RegistryGuard.ENABLED) {
                // Locking on this uses the event object's monitor, the same one the snapshot
                // takes. With the guard off, the call runs unlocked but still inside enter/exit.
                synchronized (this) {
                    original.call();
                }
            } else {
                original.call();
            }
        } finally {
            RegistryGuard.exitEvent();
        }
    }

    @Unique
    private void tensuraRebalanced$guarded(Object listener, int kind, Operation<Void> original) {
        RegistryGuard.enterEvent(this, listener, kind);
        try {
            if (RegistryGuard.ENABLED) {
                synchronized (this) {
                    original.call(listener);
                }
            } else {
                original.call(listener);
            }
        } finally {
            RegistryGuard.exitEvent();
        }
    }

    @Override
    public List<Object> tensuraRebalanced$listenerSnapshot() {
        synchronized (this) {
            // The copy lets callers iterate without holding the lock, and later changes to
            // listeners leave it unaffected.
            return new ArrayList<>(listeners);
        }
    }
}
