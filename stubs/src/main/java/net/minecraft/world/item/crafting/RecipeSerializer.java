// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeSerializer: the registry type of recipe serializers (no JSON here).
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
