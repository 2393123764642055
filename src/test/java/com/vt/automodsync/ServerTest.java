/*
 * Starts the mod's server side in a temporary game folder and checks over HTTP what it serves. It
 * expects a mod list holding only the jars, a listed jar's exact bytes, a 404 for a non-jar, and
 * an IOException once the stopping event has shut the server. serverFolder and get are also used
 * by the other tests.
 */
package com.vt.automodsync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.Gson;
import com.vt.automodsync.server.ServerModScanner.ModFile;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServerTest {
    @TempDir
    Path gameDir;

    /** Writes the given files into the game folder and a free port into its config; returns the port. */
    public static int serverFolder(Path gameDir, String... files) throws IOException {
        for (String file : files) {
            // Parent folders are created first, e.g. mods/ for "mods/alpha-2.0.jar".
            Files.createDirectories(gameDir.resolve(file).getParent());
            // Each file's content is its own relative path, so a downloaded file can be matched
            // against its name.
            Files.writeString(gameDir.resolve(file), file);
        }
        // Port 0 makes the system pick a free port. Closing the socket at the end of the block
        // frees it again, so the mod's server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config/vtsautomodsync-common.toml"), "serverPort = " + socket.getLocalPort() + "\n");
            return socket.getLocalPort();
        }
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A 404 gives null. HttpURLConnection throws IOException when getInputStream is called on
        // other error codes, and getResponseCode throws it when nothing accepts the connection.
        return conn.getResponseCode() == 404 ? null : conn.getInputStream().readAllBytes();
    }

    @Test
    void servesTheListedModsUntilTheServerStops() throws Exception {
        // notes.txt sits in mods/ but is not a jar, so it must not appear in the list or be
        // served.
        int port = serverFolder(gameDir, "mods/alpha-2.0.jar", "mods/notes.txt", "client_mods/gamma-1.1.jar");
        FMLPaths.gameDir = gameDir;
        DistExecutor.side = Dist.DEDICATED_SERVER;
        ModLoadingContext.load(VTsAutoModSync.class);
        MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent());

        String base = "http://127.0.0.1:" + port + "/";
        ModFile[] mods = new Gson().fromJson(new String(get(base + "modlist")), ModFile[].class);
        // alpha comes before gamma because the scanner reads mods/ before client_mods/.
        assertEquals(List.of("mods/alpha-2.0.jar", "client_mods/gamma-1.1.jar"),
                Stream.of(mods).map(mod -> mod.relativePath + mod.fileName).toList());
        assertArrayEquals("client_mods/gamma-1.1.jar".getBytes(), get(base + "client_mods/gamma-1.1.jar"));
        assertNull(get(base + "mods/notes.txt"));

        MinecraftForge.EVENT_BUS.post(new FMLServerStoppingEvent());
        // With the server stopped the connection is refused, and the resulting ConnectException is
        // an IOException.
        assertThrows(IOException.class, () -> get(base + "modlist"));
    }
}
