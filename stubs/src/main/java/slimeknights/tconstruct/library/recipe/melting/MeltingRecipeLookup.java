// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.melting.MeltingRecipeLookup: quick item -> melted fluid table filled from the melting recipes.
package slimeknights.tconstruct.library.recipe.melting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraftforge.fluids.FluidStack;

public final class MeltingRecipeLookup {
    private static final Map<Item, MeltingFluid> LOOKUP = new HashMap<>();

    /** What the item melts into, with the temperature it needs. */
    public record MeltingFluid(Supplier<FluidStack> result, int temperature) {
        public static final MeltingFluid EMPTY = new MeltingFluid(() -> FluidStack.EMPTY, 0);

        public boolean isEmpty() {
            return result.get().isEmpty();
        }
    }

    public static synchronized void register(Item item, FluidStack result, int temperature) {
        FluidStack copy = result.copy();
        LOOKUP.put(item, new MeltingFluid(copy::copy, temperature));
    }

    public static synchronized MeltingFluid findFluid(Item item) {
        return LOOKUP.getOrDefault(item, MeltingFluid.EMPTY);
    }

    public static boolean canMelt(Item item) {
        return !findFluid(item).isEmpty();
    }
}
