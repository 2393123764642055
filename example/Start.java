// Example start: plays Forge's part for the mod, as a dedicated server (server <game folder>) or as a client
// whose join was refused (client <game folder> <server address>).
import com.vt.automodsync.VTsAutoModSync;

import java.nio.file.Paths;
import java.util.Scanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.DisconnectedScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        // args[1] becomes the game folder before the mod loads, because loading reads the mod's
        // config from config/ under that folder.
        FMLPaths.gameDir = Paths.get(args[1]).toAbsolutePath();
        // Any first argument other than client runs the dedicated-server path.
        DistExecutor.side = args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        ModLoadingContext.load(VTsAutoModSync.class);
        if (DistExecutor.side == Dist.CLIENT) {
            Minecraft game = Minecraft.func_71410_x();
            // args[2] is stored as the address of the current server, the one that refused the
            // join.
            game.serverData = new ServerData(args[2]);
            // Opening the screen posts a GuiOpenEvent, so the mod's listener can put its own
            // screen in place of this one.
            game.func_147108_a(new DisconnectedScreen(new StringTextComponent("Disconnected: the server refused the join")));
            game.run();
        } else {
            // Posting this event starts the mod's file server, and the stopping event below shuts
            // it again.
            MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent());
            Scanner in = new Scanner(System.in);
            // The loop ends on a line reading stop or when input runs out; any other line only
            // prints the hint.
            while (in.hasNextLine() && !in.nextLine().trim().equals("stop")) {
                System.out.println("Type stop to stop the server");
            }
            MinecraftForge.EVENT_BUS.post(new FMLServerStoppingEvent());
        }
        System.exit(0);
    }
}
