// Stand-in for the game's FontRenderer: it collects the lines drawn on the screen as text.
package net.minecraft.client.gui;

public class FontRenderer {
    public final StringBuilder text = new StringBuilder();
}
