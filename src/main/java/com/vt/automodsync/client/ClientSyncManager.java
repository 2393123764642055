package com.vt.automodsync.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class ClientSyncManager {
    /**
     * Stays true when AutoSyncCheckScreen reopens the disconnect screen, so returning to it does
     * not start a second check.
     */
    private static boolean checking = false;

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        // If user is disconnecting
        if (event.getGui() instanceof DisconnectedScreen) {

            // Check if we are actually connected (meaning valid server info exists)
            if (Minecraft.func_71410_x().func_147104_D() != null && !checking) {
                checking = true;

                // Open our "Loading/Check" screen BEFORE the error screen
                event.setGui(new AutoSyncCheckScreen(event.getGui()));
            }
        } else {
            // Reset if we are not disconnected (e.g. joining another server)
            checking = false;
        }
    }
}
