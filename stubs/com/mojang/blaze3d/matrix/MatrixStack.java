// Stand-in for the game's MatrixStack: nothing is transformed here.
package com.mojang.blaze3d.matrix;

public class MatrixStack {
}
