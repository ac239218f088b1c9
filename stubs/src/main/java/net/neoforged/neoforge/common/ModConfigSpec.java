// Stand-in for NeoForge's ModConfigSpec, written for this mod's calls: a small replacement on night-config.
// A spec is built once; the host loads it from its TOML file, which puts back the default for every
// missing or invalid value and writes the file (with comments) when anything had to be corrected.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    /** The corrected values of the last load; null until the file has been read. */
    private volatile CommentedConfig data;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() { return data != null; }

    /**
     * Reads {@code file} (a missing file counts as empty), puts back the default of every missing or
     * invalid value, and writes the file with the comments and defaults when anything was corrected.
     */
    public void load(Path file) throws IOException {
        CommentedConfig read = Files.exists(file)
                ? new TomlParser().parse(new StringReader(Files.readString(file))) : null;
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        boolean changed = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            Object kept = raw != null && value.valid.test(raw) ? value.convert.apply(raw) : null;
            if (kept == null) {
                kept = value.defaultCopy();
                changed = true;
            }
            out.set(value.path, kept);
            if (value.comment != null) out.setComment(value.path, value.comment);
        }
        // A section is written only when it holds a value.
        sectionComments.forEach((path, comment) -> {
            if (comment != null && out.contains(path)) out.setComment(path, comment);
        });
        if (changed) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, new TomlWriter().writeToString(out));
        }
        data = out;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        final Predicate<Object> valid;
        final Function<Object, Object> convert;
        volatile ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> valid,
                    Function<Object, Object> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.valid = valid;
            this.convert = convert;
        }

        /** Throws until the spec's file has been loaded. */
        @SuppressWarnings("unchecked")
        @Override public T get() {
            ModConfigSpec owner = spec;
            CommentedConfig loaded = owner == null ? null : owner.data;
            if (loaded == null) throw new IllegalStateException("Config value " + String.join(".", path)
                    + " read before its config was loaded");
            return (T) loaded.get(path);
        }

        /** A new list object for a list default, so a load always hands back fresh lists. */
        Object defaultCopy() {
            return defaultValue instanceof List<?> list ? new ArrayList<>(list) : defaultValue;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, v -> v instanceof Boolean, Function.identity());
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            // A number outside min..max goes back to the default in this stub, unlike NeoForge,
            // whose range correction clamps it to the nearest bound.
            super(path, defaultValue, comment, v -> v instanceof Number n && !(v instanceof Double || v instanceof Float)
                    && n.longValue() >= min && n.longValue() <= max, v -> ((Number) v).intValue());
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            // Out-of-range doubles likewise take the default here instead of being clamped to min
            // or max.
            super(path, defaultValue, comment, v -> v instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max, v -> ((Number) v).doubleValue());
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            current.add(section);
            List<String> path = List.copyOf(current);
            if (comment != null || !sectionComments.containsKey(path)) sectionComments.put(path, comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(), validator, Function.identity()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, takeComment(), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, takeComment(), min, max));
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptable) {
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(), acceptable::contains, Function.identity()));
        }

        /** A list that must hold at least one element, each accepted by {@code elementValidator}. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement goes unused in this stub, unlike NeoForge, which uses it to create new
            // elements when the list is edited in the config screen.
            return list(name, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored here as well.
            return list(name, defaultValue, elementValidator, true);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return list(name, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> list(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> valid = v -> v instanceof List<?> list && (allowEmpty || !list.isEmpty())
                    && list.stream().allMatch(e -> e != null && elementValidator.test(e));
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(), valid, Function.identity()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(Objects.requireNonNull(name));
            return List.copyOf(path);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
