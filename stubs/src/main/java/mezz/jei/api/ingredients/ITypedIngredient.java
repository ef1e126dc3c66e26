// Stand-in for JEI 15 mezz.jei.api.ingredients.ITypedIngredient: an ingredient together with its type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
