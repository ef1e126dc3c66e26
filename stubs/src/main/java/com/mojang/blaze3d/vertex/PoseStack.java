// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.PoseStack: a stack of 2D translations used by GuiGraphics.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new double[] {0, 0, 0});
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        // Keeps the base pose; the game's popPose would remove it.
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    public void translate(float x, float y, float z) {
        double[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** Stand-in: current x translation in whole pixels. */
    public int offsetX() {
        return (int) Math.floor(stack.peek()[0]);
    }

    /** Stand-in: current y translation in whole pixels. */
    public int offsetY() {
        return (int) Math.floor(stack.peek()[1]);
    }
}
