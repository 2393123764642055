// Stand-in for Forge's GuiOpenEvent: posted before a screen opens; the screen it holds afterwards is the one opened.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screen.Screen;

/**
 * Unlike Forge's, this event cannot be canceled.
 */
public class GuiOpenEvent {
    private Screen gui;

    public GuiOpenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() {
        return gui;
    }

    public void setGui(Screen gui) {
        this.gui = gui;
    }
}
