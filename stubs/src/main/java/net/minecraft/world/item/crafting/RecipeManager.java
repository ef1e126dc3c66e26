// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeManager: holds recipes by id and finds them by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** Stand-in loader: adds one recipe (ids must be unique). */
    public void add(Recipe<?> recipe) {
        if (byId.putIfAbsent(recipe.m_6423_(), recipe) != null) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.m_6423_());
        }
    }

    /** getAllRecipesFor: every recipe of the type, in the order they were added. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : byId.values()) {
            if (recipe.getType() == type) out.add((T) recipe);
        }
        return out;
    }

    /** getRecipeFor: the first recipe of the type that matches the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T recipe : this.<C, T>m_44013_(type)) {
            if (recipe.matches(container, level)) return Optional.of(recipe);
        }
        return Optional.empty();
    }
}
