/*
 * Lists the .jar files lying directly in the game folder's mods and client_mods folders. Each file
 * is recorded as its file name plus its folder with a trailing slash, so joining the two gives its
 * path relative to the game folder.
 */
package com.vt.automodsync.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

public class ServerModScanner {
    // mods/ holds what the server loads, client_mods/ the client-only mods it offers too
    private static final String[] FOLDERS = {"mods", "client_mods"};

    public static class ModFile {
        public String fileName;
        public String relativePath;

        public ModFile(String fileName, String relativePath) {
            this.fileName = fileName;
            this.relativePath = relativePath;
        }
    }

    public static List<ModFile> scanMods() throws IOException {
        List<ModFile> mods = new ArrayList<>();
        for (String folder : FOLDERS) {
            Path dir = FMLPaths.GAMEDIR.get().resolve(folder);
            // A missing folder is skipped, so with neither folder present the list is empty.
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> stream = Files.list(dir)) {
                // Subfolders and names not ending exactly in ".jar" are left out. Within a folder
                // entries are sorted by path, and all mods/ entries come before client_mods/ ones.
                stream.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".jar"))
                        .sorted()
                        .forEach(p -> mods.add(new ModFile(p.getFileName().toString(), folder + "/")));
            }
        }
        return mods;
    }
}
