// Stand-in for Forge's FMLPaths: the game folder that the start set, and its mods folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, MODSDIR;

    public static Path gameDir;

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("mods");
    }
}
