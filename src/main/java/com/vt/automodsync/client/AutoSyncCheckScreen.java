/*
 * Stands in for another screen while a background thread asks the game server's HTTP port for its
 * mod list. The thread takes the host from the current server address and requests /modlist on the
 * configured port. It parses the JSON into ModFile entries and compares their file names with
 * files under the mods directory. It then opens SyncScreen with the missing entries or goes back
 * to the parent screen. The worker thread writes status and debugUrl, and rendering reads them, so
 * both are volatile; every screen switch is posted to the game thread through execute.
 */
package com.vt.automodsync.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.vt.automodsync.ModConfig;
import com.vt.automodsync.server.ServerModScanner;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.loading.FMLPaths;

public class AutoSyncCheckScreen extends Screen {
    private final Screen parentScreen;
    private volatile String status = "Initialising AutoSync...";
    /**
     * Read and written only in the tick method, so at most one worker thread is started per
     * instance.
     */
    private boolean checked = false;
    private volatile String debugUrl = "";

    public AutoSyncCheckScreen(Screen parentScreen) {
        super(new StringTextComponent("AutoSync Check"));
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_231023_e_() {
        // The network check runs on its own thread so the tick and render loop keep drawing the
        // status text while the request blocks.
        if (!checked) {
            checked = true;
            new Thread(this::checkServer).start();
        }
    }

    private void checkServer() {
        try {
            if (Minecraft.func_71410_x().func_147104_D() == null) {
                fail("No Server Data");
                return;
            }

            // Strip the game port from the server address
            String rawIp = Minecraft.func_71410_x().func_147104_D().field_78845_b;
            String targetIp;

            // IPv6 Support: [2001:db8::1]:25565
            if (rawIp.startsWith("[")) {
                // For "[2001:db8::1]:25565" closeBracket is 12, so targetIp becomes "2001:db8::1".
                // Without a closing bracket, the whole string, including "[", is kept.
                int closeBracket = rawIp.indexOf("]");
                if (closeBracket > 0) {
                    targetIp = rawIp.substring(1, closeBracket); // Take inside brackets
                } else {
                    targetIp = rawIp; // Fallback
                }
            } else {
                // IPv4: 203.0.113.4:25565 or just 203.0.113.4
                int colon = rawIp.indexOf(":");
                if (colon > 0) {
                    targetIp = rawIp.substring(0, colon);
                } else {
                    targetIp = rawIp;
                }
            }

            // The port comes from the client's own config, so it has to match the port the
            // server's file server listens on.
            int port = ModConfig.COMMON.serverPort.get();
            // IPv6 literals need brackets inside a URL
            String urlHost = targetIp.contains(":") ? "[" + targetIp + "]" : targetIp;
            // Construct URL manually
            String urlStr = "http://" + urlHost + ":" + port + "/modlist";

            debugUrl = urlStr;
            updateStatus("Contacting: " + targetIp + ":" + port);

            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 3 seconds; a timeout throws and ends in
            // the catch below.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);

            // Any status other than 200 goes to fail, which shows the code for 2 seconds before
            // returning.
            if (conn.getResponseCode() == 200) {
                updateStatus("Connected! Analyzing Mods...");
                List<ServerModScanner.ModFile> serverMods;
                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream())) {
                    serverMods = new Gson().fromJson(reader, new TypeToken<List<ServerModScanner.ModFile>>(){}.getType());
                }

                List<ServerModScanner.ModFile> missing = checkMods(serverMods);

                if (!missing.isEmpty()) {
                    Minecraft.func_71410_x().execute(() ->
                            Minecraft.func_71410_x().func_147108_a(new SyncScreen(missing, targetIp))
                    );
                } else {
                    returnToParent();
                }
            } else {
                fail("HTTP Error: " + conn.getResponseCode());
            }

        } catch (Exception e) {
            // Any failure, such as a refused connection, a timeout or malformed JSON, returns to
            // the parent at once with no message. A null parsed list also ends here, because
            // checkMods iterates it.
            returnToParent();
        }
    }

    private void updateStatus(String msg) { this.status = msg; }

    /**
     * Sleeps on the worker thread, not the game thread, so the failure text stays visible for
     * about 2 seconds while rendering continues.
     */
    private void fail(String errorMsg) {
        this.status = "Failed: " + errorMsg;
        try { Thread.sleep(2000); } catch (InterruptedException ignored) {}
        returnToParent();
    }

    private void returnToParent() {
        Minecraft.func_71410_x().execute(() -> Minecraft.func_71410_x().func_147108_a(parentScreen));
    }

    /**
     * Matching uses only the file name, so any file with the same name anywhere under the mods
     * directory, including subfolders, counts as installed. If the walk fails, the set stays empty
     * and every server mod is reported missing.
     */
    private List<ServerModScanner.ModFile> checkMods(List<ServerModScanner.ModFile> serverMods) {
        List<ServerModScanner.ModFile> missing = new ArrayList<>();
        Path modsDir = FMLPaths.MODSDIR.get();
        Set<String> installedFiles = new HashSet<>();

        try (Stream<Path> stream = Files.walk(modsDir)) {
            stream.filter(Files::isRegularFile)
                    .map(p -> p.getFileName().toString())
                    .forEach(installedFiles::add);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ServerModScanner.ModFile sm : serverMods) {
            if (!installedFiles.contains(sm.fileName)) missing.add(sm);
        }
        return missing;
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(ms);

        int centerX = this.field_230708_k_ / 2;
        int centerY = this.field_230709_l_ / 2;

        func_238471_a_(ms, this.field_230712_o_, "AutoModSync Checker", centerX, centerY - 20, 0x55FF55);
        func_238471_a_(ms, this.field_230712_o_, status, centerX, centerY, 0xFFFFFF);
        func_238471_a_(ms, this.field_230712_o_, debugUrl, centerX, centerY + 20, 0xAAAAAA);

        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
    }
}
