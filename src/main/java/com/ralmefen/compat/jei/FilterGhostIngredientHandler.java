/*
 * Lets item stacks dragged from JEI be dropped onto the filter screen. It offers one drop target
 * over the filter record area, and a drop asks the screen to add the stack.
 */
package com.ralmefen.compat.jei;

import com.ralmefen.client.screen.FilterScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public class FilterGhostIngredientHandler implements IGhostIngredientHandler<FilterScreen> {

	@Override
	public <I> List<Target<I>> getTargetsTyped(FilterScreen gui, ITypedIngredient<I> ingredient, boolean doStart) {
		// No targets are offered while a dialog is open or for ingredients other than item stacks.
		if (gui.isDialogOpen() || ingredient.getType() != VanillaTypes.ITEM_STACK) {
			return List.of();
		}
		// With no filter pages there is nowhere to add an entry.
		if (gui.getFilterTotalPages() <= 0) {
			return List.of();
		}
		// The cast holds because the type was checked as ITEM_STACK above.
		ItemStack stack = (ItemStack) ingredient.getIngredient();
		if (stack.m_41619_()) {
			return List.of();
		}
		List<Target<I>> targets = new ArrayList<>();
		// The consumer ignores the value JEI passes in and adds the stack captured here.
		targets.add(new GhostTarget<>(gui.getFilterRecordArea(), v -> gui.requestFilterAdd(stack)));
		return targets;
	}

	@Override
	public void onComplete() {
	}

	/**
	 * Adapts an area and a consumer to JEI's Target interface.
	 */
	private record GhostTarget<I>(Rect2i area, Consumer<I> consumer) implements Target<I> {
		@Override
		public Rect2i getArea() {
			return this.area;
		}

		@Override
		public void accept(I ingredient) {
			this.consumer.accept(ingredient);
		}
	}
}
