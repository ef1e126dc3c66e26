// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ClickType: the kinds of clicks on a menu slot.
package net.minecraft.world.inventory;

/**
 * Minecraft also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
