// Stand-in for the game's Button: a label and what pressing it does; field_230694_p_ is false while it may not be pressed.
package net.minecraft.client.gui.widget.button;

import net.minecraft.util.text.StringTextComponent;

public class Button {
    public final StringTextComponent text;
    private final IPressable onPress;
    public boolean field_230694_p_ = true;

    public Button(int x, int y, int width, int height, StringTextComponent text, IPressable onPress) {
        this.text = text;
        this.onPress = onPress;
    }

    public void press() {
        onPress.onPress(this);
    }

    public interface IPressable {
        void onPress(Button button);
    }
}
