// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.melting.MeltingRecipe: melts one item into a fixed fluid.
package slimeknights.tconstruct.library.recipe.melting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

public class MeltingRecipe implements IMeltingRecipe {
    private final ResourceLocation id;
    private final Item input;
    private final FluidStack output;
    private final int temperature;
    private final int time;

    public MeltingRecipe(ResourceLocation id, Item input, FluidStack output, int temperature, int time) {
        this.id = id;
        this.input = input;
        this.output = output;
        this.temperature = temperature;
        this.time = time;
    }

    @Override
    public boolean matches(IMeltingContainer inv, Level level) {
        // Matches only this one exact item, where the Tinkers melting recipe tests an ingredient.
        return !inv.getStack().m_41619_() && inv.getStack().m_41720_() == input;
    }

    @Override
    public FluidStack getOutput(IMeltingContainer inv) {
        return output.copy();
    }

    @Override
    public int getTemperature(IMeltingContainer inv) {
        return temperature;
    }

    @Override
    public int getTime(IMeltingContainer inv) {
        return time;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
