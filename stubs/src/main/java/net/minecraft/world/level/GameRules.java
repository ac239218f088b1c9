// Stand-in for Minecraft's GameRules, written for this mod's calls: a server's rule values by key.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", BooleanValue.create(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static <T extends Value<T>> Key<T> register(String name, Supplier<T> defaultValue) {
        return new Key<>(name, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.defaultValue.get());
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Supplier<T> defaultValue;

        Key(String id, Supplier<T> defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() { return id; }

        @Override public String toString() { return id; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Supplier<BooleanValue> create(boolean defaultValue) { return () -> new BooleanValue(defaultValue); }

        public boolean get() { return value; }

        /**
         * The server argument is ignored in this stub, which only stores the value, unlike
         * Minecraft, where setting a rule also runs its change callback with the server.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        public static Supplier<IntegerValue> create(int defaultValue) { return () -> new IntegerValue(defaultValue); }

        public int get() { return value; }

        /**
         * The server is ignored here too, as in BooleanValue.set.
         */
        public void set(int value, MinecraftServer server) { this.value = value; }
    }
}
