/*
 * Registers the common config and, on the client only, a listener for the disconnect screen. It
 * also subscribes itself to server lifecycle events: at server start it starts the HTTP file
 * server on the configured port and logs how many mod files the scanner reports, and at server
 * stop it shuts that server down. Any exception during start-up is logged, and the game server
 * keeps running without the file server.
 */
package com.vt.automodsync;

import com.vt.automodsync.client.ClientSyncManager;
import com.vt.automodsync.server.ServerModScanner;
import com.vt.automodsync.server.SimpleHttpFileServer;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("vtsautomodsync")
public class VTsAutoModSync {
    public static final Logger LOGGER = LogManager.getLogger();
    public static final String MOD_ID = "vtsautomodsync";

    public VTsAutoModSync() {
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.COMMON_SPEC);
        // The nested supplier runs only on the client, so client-only classes are not loaded on a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.register(new ClientSyncManager()));
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(FMLServerStartingEvent event) {
        int port = ModConfig.COMMON.serverPort.get();
        try {
            SimpleHttpFileServer.start(port);
            LOGGER.info("==============================================");
            LOGGER.info("VTsAutoModSync HTTP Server started on port " + port);
            // The scan runs after the server has started, and only its size is used here.
            List<ServerModScanner.ModFile> mods = ServerModScanner.scanMods();
            LOGGER.info("VTsAutoModSync: Scanned and serving " + mods.size() + " mods.");
            LOGGER.info("==============================================");
        } catch (Exception e) {
            LOGGER.error("Failed to start VTsAutoModSync File Server", e);
        }
    }

    @SubscribeEvent
    public void onServerStopping(FMLServerStoppingEvent event) {
        SimpleHttpFileServer.stop();
    }
}
