// Stand-in for Forge's ForgeConfigSpec: int settings that take their values from a loaded config, else their defaults.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<IntValue> values;

    private ForgeConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    /** Sets each value from the config; one that is absent or out of range keeps its default. */
    public void load(UnmodifiableConfig config) {
        for (IntValue value : values) {
            Object read = config.get(value.path);
            int n = read instanceof Number ? ((Number) read).intValue() : value.defaultValue;
            // Falls back to the default without rewriting the file; Forge also saves the corrected
            // value.
            value.value = n >= value.min && n <= value.max ? n : value.defaultValue;
        }
    }

    public static class Builder {
        private final List<IntValue> values = new ArrayList<>();

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class IntValue {
        private final String path;
        private final int defaultValue;
        private final int min;
        private final int max;
        private int value;

        IntValue(String path, int defaultValue, int min, int max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public Integer get() {
            return value;
        }
    }
}
