// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.systems.RenderSystem: holds the shader colour GuiGraphics multiplies its blits by.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() {
        // Hands out a copy, whereas the game returns its own array.
        return shaderColor.clone();
    }
}
