// Stand-in for Forge's ModLoadingContext: builds a @Mod class with its mod id active, and reads the configs it
// registers from config/<mod id>-<type>.toml in the game folder.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String modId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public static Object load(Class<?> modClass) throws ReflectiveOperationException {
        INSTANCE.modId = modClass.getAnnotation(Mod.class).value();
        return modClass.getConstructor().newInstance();
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String name = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        Path file = FMLPaths.GAMEDIR.get().resolve("config").resolve(name);
        // Reads the file at once and writes none when it is missing, unlike Forge, which loads
        // configs at a later loading stage and creates the file with default values.
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file) : new StringReader("")) {
            spec.load(new TomlParser().parse(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
