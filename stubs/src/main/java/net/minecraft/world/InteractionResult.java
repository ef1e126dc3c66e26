// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionResult: the outcome of using an item or block.
package net.minecraft.world;

/**
 * No CONSUME_PARTIAL here.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
