// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Recipe: a recipe with an id and a type that matches a container.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Recipe also has assemble, getResultItem and getSerializer.
 */
public interface Recipe<C extends Container> {
    boolean matches(C container, Level level);

    /** getId */
    ResourceLocation m_6423_();

    RecipeType<?> getType();
}
