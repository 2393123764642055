// Stand-in for the game's DisconnectedScreen: shows why the join was refused.
package net.minecraft.client.gui.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.StringTextComponent;

public class DisconnectedScreen extends Screen {
    public DisconnectedScreen(StringTextComponent reason) {
        super(reason);
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // No button is added here, unlike the game's screen, which offers a button back to the
        // menu.
        func_238471_a_(ms, field_230712_o_, title.toString(), field_230708_k_ / 2, field_230709_l_ / 2, 0xFFFFFF);
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
    }
}
