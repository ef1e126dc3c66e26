// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.TooltipFlag: whether tooltips are advanced (F3+H) / creative.
package net.minecraft.world.item;

/**
 * Lacks Minecraft's isAdvanced, isCreative and ADVANCED.
 */
public interface TooltipFlag {
    TooltipFlag NORMAL = new Default(false, false);

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
    }
}
