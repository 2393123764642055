/*
 * Drives the client side through the stub game. A server started once from a shared folder serves
 * three mods, and each test points the game folder at a fresh client folder, fakes a refused join
 * and ticks the game until the expected screen appears. The tests check that missing or outdated
 * mods are listed and downloaded, with an older version replaced. They also check that the game
 * returns to the disconnect screen when nothing is missing or no server answers. Finally they
 * check that the sync screen truncates long lists, can cancel, and logs failed downloads.
 */
package com.vt.automodsync.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.automodsync.ServerTest;
import com.vt.automodsync.VTsAutoModSync;
import com.vt.automodsync.server.ServerModScanner.ModFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientSyncTest {
    static final String[] SERVER_MODS = {"mods/alpha-2.0.jar", "mods/beta-1.0.jar", "client_mods/gamma-1.1.jar"};
    /**
     * One static game instance is shared by every test, so clientFolder clears its screen before
     * each one.
     */
    static final Minecraft game = Minecraft.func_71410_x();

    @TempDir
    Path clientDir;

    @BeforeAll
    static void startServer(@TempDir Path serverDir) throws Exception {
        ServerTest.serverFolder(serverDir, SERVER_MODS);
        // The server folder must be the game folder during load and the starting event, since the
        // config and the scan are read from it then. The running server keeps paths resolved at
        // start, so switching gameDir to the client folder later does not affect what it serves.
        FMLPaths.gameDir = serverDir;
        // The side is set to client, yet the same load and starting event still bring up the file
        // server the client tests download from.
        DistExecutor.side = Dist.CLIENT;
        ModLoadingContext.load(VTsAutoModSync.class);
        MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent());
    }

    @BeforeEach
    void clientFolder() throws Exception {
        FMLPaths.gameDir = clientDir;
        Files.createDirectories(clientDir.resolve("mods"));
        // Opening null leaves no screen, so a screen from the previous test can't satisfy
        // tickUntil.
        game.func_147108_a(null);
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 ticks 50 ms apart, about 10 seconds, before the assertion fails with the
        // shown screen text as its message.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            game.tick();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean(), game.shown);
    }

    void disconnect(String address) {
        game.serverData = new ServerData(address);
        game.func_147108_a(new DisconnectedScreen(new StringTextComponent("Disconnected")));
        // The mod's GuiOpenEvent listener must have swapped the DisconnectedScreen for its own
        // check screen.
        assertInstanceOf(AutoSyncCheckScreen.class, game.screen);
    }

    List<String> clientMods() throws Exception {
        try (var files = Files.list(clientDir.resolve("mods"))) {
            return files.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    void missingModsAreDownloadedOverOldVersionsThenTheGameCloses() throws Exception {
        Files.writeString(clientDir.resolve("mods/alpha-1.0.jar"), "old");
        // Port 25565 in the address is not the port the downloads go to. ModConfig, loaded once
        // from the server folder, holds the test server's port.
        disconnect("[::1]:25565");
        tickUntil(() -> game.screen instanceof SyncScreen);
        // alpha-1.0.jar counts as outdated beside alpha-2.0.jar, so all three server mods are
        // listed.
        assertTrue(game.shown.contains("Missing or Outdated Mods: 3\nalpha-2.0.jar\nbeta-1.0.jar\ngamma-1.1.jar\n"), game.shown);

        game.screen.press(1);
        // Once the download has started, button 2, which cancels before it (as in the last test),
        // leaves the screen open.
        game.screen.press(2);
        assertInstanceOf(SyncScreen.class, game.screen);
        tickUntil(() -> game.shown.contains("Download Complete!"));
        assertEquals(List.of("alpha-2.0.jar", "beta-1.0.jar", "gamma-1.1.jar"), clientMods());
        // gamma is offered from the server's client_mods/ but lands in the client's mods folder
        // with the server file's content.
        assertEquals("client_mods/gamma-1.1.jar", Files.readString(clientDir.resolve("mods/gamma-1.1.jar")));
        game.screen.press(1);
        // After the download, button 1 shuts the game, which clears running.
        assertFalse(game.running);
    }

    @Test
    void backToTheDisconnectScreenWhenNothingIsMissingOrNoServerAnswers() throws Exception {
        for (String mod : SERVER_MODS) {
            // Each server mod is already present under its own file name, so nothing is missing.
            Files.writeString(clientDir.resolve("mods").resolve(Path.of(mod).getFileName()), mod);
        }
        disconnect("127.0.0.1:25565");
        tickUntil(() -> game.screen instanceof DisconnectedScreen);

        game.func_147108_a(null);
        // The .invalid top-level name never resolves, so no server can answer.
        disconnect("no-such-host.invalid");
        tickUntil(() -> game.screen instanceof DisconnectedScreen);
    }

    @Test
    void syncScreenListsFiveCancelsAndReportsAFailedDownload() throws Exception {
        // Seven mods that the server does not have, so any download of them gets a 404.
        List<ModFile> ghosts = IntStream.rangeClosed(1, 7).mapToObj(i -> new ModFile("ghost-" + i + ".jar", "mods/")).toList();
        game.func_147108_a(new SyncScreen(ghosts, "127.0.0.1"));
        game.tick();
        // Only five names are shown, and the remaining 7 - 5 = 2 are summed up.
        assertTrue(game.shown.contains("ghost-5.jar\n... and 2 more\n"), game.shown);
        game.screen.press(2);
        // Cancelling before any download closes the screen and leaves none open.
        assertNull(game.screen);

        game.func_147108_a(new SyncScreen(ghosts.subList(0, 1), "127.0.0.1"));
        game.screen.press(1);
        tickUntil(() -> game.shown.contains("Error Occurred!\nCompleted with 1 errors"));
        // The failure is also written to automodsync_errors.txt in the client's game folder.
        assertTrue(Files.readString(clientDir.resolve("automodsync_errors.txt")).contains("Failed: ghost-1.jar | Error: IOException: HTTP 404"));
    }
}
