// Stand-in for Forge's config spec, read from and written to TOML with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /**
     * An existing file is only read here: entries that are missing or out of range fall back in
     * memory, but the file is left as it is, whereas Forge corrects the file and saves it.
     */
    public void load(Path file) {
        if (Files.exists(file)) {
            CommentedConfig config = new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR);
            for (ConfigValue<?> value : values) value.read(config.get(value.path));
            return;
        }
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            value.read(null);
            config.set(value.path, value.get());
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        file.toAbsolutePath().getParent().toFile().mkdirs();
        new TomlWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public BooleanValue define(String path, boolean fallback) { return add(new BooleanValue(path, fallback, comment, v -> v instanceof Boolean b ? b : null)); }
        public IntValue defineInRange(String path, int fallback, int min, int max) { return add(new IntValue(path, fallback, range(min, max), v -> v instanceof Integer i && i >= min && i <= max ? i : null)); }
        public DoubleValue defineInRange(String path, double fallback, double min, double max) { return add(new DoubleValue(path, fallback, range(min, max), v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }

        private String range(Object min, Object max) { return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max; }
        private <V extends ConfigValue<?>> V add(V value) { values.add(value); comment = null; return value; }
    }

    public static class ConfigValue<T> {
        private final String path, comment;
        private final T fallback;
        private final Function<Object, T> check;
        private T value;

        ConfigValue(String path, T fallback, String comment, Function<Object, T> check) { this.path = path; this.fallback = fallback; this.comment = comment; this.check = check; this.value = fallback; }

        /**
         * Before load this gives the fallback here; Forge throws IllegalStateException until the
         * config is loaded.
         */
        public T get() { return value; }
        public void set(T value) { this.value = value; }

        private void read(Object raw) { T checked = check.apply(raw); value = checked == null ? fallback : checked; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean fallback, String comment, Function<Object, Boolean> check) { super(path, fallback, comment, check); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer fallback, String comment, Function<Object, Integer> check) { super(path, fallback, comment, check); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double fallback, String comment, Function<Object, Double> check) { super(path, fallback, comment, check); }
    }
}
