// Stand-in for JEI 15 mezz.jei.api.ingredients.IIngredientType: the kind of an ingredient (item stacks, fluids, ...).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
