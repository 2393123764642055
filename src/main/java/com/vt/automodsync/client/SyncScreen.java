/*
 * Shows which server mods are missing locally and lets the user start downloading them or cancel.
 * Once the download starts, the same screen becomes a progress view. The downloading flag switches
 * both widget building and rendering between the two layouts, and the progress view reads
 * HttpModDownloader's static fields each frame. The tick method enables the close-and-restart
 * button once the downloader reports it has finished.
 */
package com.vt.automodsync.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.vt.automodsync.ModConfig;
import com.vt.automodsync.server.ServerModScanner;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class SyncScreen extends Screen {
    private final List<ServerModScanner.ModFile> missingMods;
    private final String serverIp;
    /**
     * Set only by the download button and never reset, so the screen stays in progress mode.
     */
    private boolean downloading = false;
    private Button closeGameButton;

    public SyncScreen(List<ServerModScanner.ModFile> missingMods, String serverIp) {
        super(new StringTextComponent("AutoModSync"));
        this.missingMods = missingMods;
        this.serverIp = serverIp;
    }

    /**
     * Builds the buttons for the current phase. The download handler calls it again after clearing
     * the widget lists, so the two first-phase buttons are replaced by the single close button.
     */
    @Override
    protected void func_231160_c_() {
        int centerX = this.field_230708_k_ / 2;
        int centerY = this.field_230709_l_ / 2;

        if (!downloading) {
            this.func_230480_a_(new Button(centerX - 100, centerY + 50, 200, 20,
                    new StringTextComponent("Download " + missingMods.size() + " Missing Mods"),
                    (button) -> {
                        downloading = true;
                        // Both lists are emptied so none of the first-phase buttons remain.
                        this.field_230710_m_.clear();
                        this.field_230705_e_.clear();
                        // Inicia la descarga
                        int port = ModConfig.COMMON.serverPort.get();
                        HttpModDownloader.startDownload(serverIp, port, missingMods);
                        this.func_231160_c_();
                    }));

            this.func_230480_a_(new Button(centerX - 100, centerY + 80, 200, 20,
                    new StringTextComponent("Cancel"),
                    (button) -> this.field_230706_i_.func_147108_a(null)));
        } else {
            closeGameButton = new Button(centerX - 100, centerY + 20, 200, 20,
                    new StringTextComponent("Close Game & Restart"),
                    (b) -> this.field_230706_i_.func_71400_g());
            // Starts with this flag false; the tick method sets it true when the download
            // finishes.
            closeGameButton.field_230694_p_ = false;
            this.func_230480_a_(closeGameButton);
        }
    }

    @Override
    public void func_231023_e_() {
        super.func_231023_e_();
        // isFinished is also set after partial failures, so the button becomes available even when
        // some mods did not download.
        if (downloading && HttpModDownloader.isFinished && closeGameButton != null && !closeGameButton.field_230694_p_) {
            closeGameButton.field_230694_p_ = true;
        }
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(ms);
        int centerX = this.field_230708_k_ / 2;
        int centerY = this.field_230709_l_ / 2;

        func_238471_a_(ms, this.field_230712_o_, "AutoModSync System", centerX, centerY - 80, 0x55FF55);

        if (!downloading) {
            func_238471_a_(ms, this.field_230712_o_, "Missing or Outdated Mods: " + missingMods.size(),
                    centerX, centerY - 60, 0xFF5555);
            // Up to 5 names are drawn 12 pixels apart from centerY - 30. With 8 missing, 5 names
            // are listed, the last at centerY + 18, followed by "... and 3 more" at centerY + 35.
            int maxList = 5;
            for (int i = 0; i < Math.min(maxList, missingMods.size()); i++) {
                String txt = missingMods.get(i).fileName;
                func_238471_a_(ms, this.field_230712_o_, txt, centerX, centerY - 30 + (i * 12), 0xFFFFFF);
            }
            if (missingMods.size() > maxList) {
                func_238471_a_(ms, this.field_230712_o_, "... and " + (missingMods.size() - maxList) + " more",
                        centerX, centerY + 35, 0xAAAAAA);
            }
        } else {
            // Checked before isFinished, so a run with failures shows the error summary instead of
            // the completion text.
            if (HttpModDownloader.error != null) {
                func_238471_a_(ms, this.field_230712_o_, "Error Occurred!", centerX, centerY - 20, 0xFF0000);
                // Show the summarized error
                func_238471_a_(ms, this.field_230712_o_, HttpModDownloader.error, centerX, centerY, 0xFFAAAA);
            } else if (HttpModDownloader.isFinished) {
                func_238471_a_(ms, this.field_230712_o_, "Download Complete!", centerX, centerY - 40, 0x55FF55);
                func_238471_a_(ms, this.field_230712_o_, "Mods have been installed.", centerX, centerY - 25, 0xFFFFFF);
                func_238471_a_(ms, this.field_230712_o_, "Please restart your game.", centerX, centerY - 10, 0xFFFF55);
            } else {
                func_238471_a_(ms, this.field_230712_o_, "Downloading...", centerX, centerY - 40, 0xFFFFFF);
                func_238471_a_(ms, this.field_230712_o_, HttpModDownloader.currentFileName, centerX,
                        centerY - 25, 0xAAAAAA);
                int barWidth = 200;
                int barHeight = 10;
                int barLeft = centerX - barWidth / 2;
                int barTop = centerY;
                func_238467_a_(ms, barLeft, barTop, barLeft + barWidth, barTop + barHeight, 0xFF333333);
                // Truncates toward zero: a progress of 2/3 fills 133 of 200 pixels and shows
                // "66%".
                int filledWidth = (int)(barWidth * HttpModDownloader.totalProgress);
                func_238467_a_(ms, barLeft, barTop, barLeft + filledWidth, barTop + barHeight, 0xFF55FF55);
                String per = ((int)(HttpModDownloader.totalProgress * 100)) + "%";
                func_238471_a_(ms, this.field_230712_o_, per, centerX, barTop + 15, 0xFFFFFF);
            }
        }
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
    }
}
