// Stand-in for the game's Screen: it draws its text and buttons into the font as lines, and presses by number what takes input (field_230705_e_, as in the game).
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

public class Screen {
    protected final StringTextComponent title;
    protected final List<Button> field_230710_m_ = new ArrayList<>();
    protected final List<Button> field_230705_e_ = new ArrayList<>();
    protected Minecraft field_230706_i_;
    protected FontRenderer field_230712_o_;
    protected int field_230708_k_;
    protected int field_230709_l_;

    protected Screen(StringTextComponent title) {
        this.title = title;
    }

    /** Sets the screen going, as the game does when it opens it. */
    public void open(Minecraft game, FontRenderer font, int width, int height) {
        field_230706_i_ = game;
        field_230712_o_ = font;
        field_230708_k_ = width;
        field_230709_l_ = height;
        field_230710_m_.clear();
        field_230705_e_.clear();
        func_231160_c_();
    }

    /** Presses the button that takes input as number n (from 1) when it may be pressed. */
    public void press(int n) {
        if (n >= 1 && n <= field_230705_e_.size() && field_230705_e_.get(n - 1).field_230694_p_) {
            field_230705_e_.get(n - 1).press();
        }
    }

    protected void func_231160_c_() {
    }

    public void func_231023_e_() {
    }

    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < field_230710_m_.size(); i++) {
            Button button = field_230710_m_.get(i);
            field_230712_o_.text.append("[").append(i + 1).append("] ").append(button.text)
                    .append(button.field_230694_p_ ? "\n" : " (unavailable)\n");
        }
    }

    public void func_230446_a_(MatrixStack ms) {
    }

    protected void func_230480_a_(Button button) {
        field_230710_m_.add(button);
        field_230705_e_.add(button);
    }

    public static void func_238471_a_(MatrixStack ms, FontRenderer font, String text, int x, int y, int colour) {
        font.text.append(text).append('\n');
    }

    public static void func_238467_a_(MatrixStack ms, int x1, int y1, int x2, int y2, int colour) {
    }
}
