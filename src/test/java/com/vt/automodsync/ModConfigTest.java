/*
 * Checks that loading the mod class takes serverPort from config/vtsautomodsync-common.toml in the
 * game folder, and that the port is 25566 when the file is absent.
 */
package com.vt.automodsync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigTest {
    @Test
    void portComesFromTheConfigFileElseTheDefault(@TempDir Path gameDir) throws Exception {
        FMLPaths.gameDir = gameDir;
        ModLoadingContext.load(VTsAutoModSync.class);
        assertEquals(25566, ModConfig.COMMON.serverPort.get());

        int port = ServerTest.serverFolder(gameDir);
        // The second load reads the file that serverFolder wrote into the same static spec,
        // replacing the default.
        ModLoadingContext.load(VTsAutoModSync.class);
        assertEquals(port, ModConfig.COMMON.serverPort.get());
    }
}
