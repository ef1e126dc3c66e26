// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.melting.MaterialMeltingRecipe: melts a tool part of one material by its cost.
package slimeknights.tconstruct.library.recipe.melting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class MaterialMeltingRecipe implements IMeltingRecipe {
    private final ResourceLocation id;
    private final String material;
    private final FluidStack perIngot;
    private final int temperature;
    private final int timePerIngot;

    public MaterialMeltingRecipe(ResourceLocation id, String material, FluidStack perIngot, int temperature, int timePerIngot) {
        this.id = id;
        this.material = material;
        this.perIngot = perIngot;
        this.temperature = temperature;
        this.timePerIngot = timePerIngot;
    }

    private static int cost(IMeltingContainer inv) {
        ItemStack stack = inv.getStack();
        return stack.m_41720_() instanceof ToolPartItem part ? part.getCost() : 0;
    }

    @Override
    public boolean matches(IMeltingContainer inv, Level level) {
        return cost(inv) > 0 && material.equals(ToolPartItem.getMaterial(inv.getStack()));
    }

    @Override
    public FluidStack getOutput(IMeltingContainer inv) {
        return new FluidStack(perIngot.getFluid(), perIngot.getAmount() * cost(inv));
    }

    @Override
    public int getTemperature(IMeltingContainer inv) {
        return temperature;
    }

    @Override
    public int getTime(IMeltingContainer inv) {
        return timePerIngot * Math.max(1, cost(inv));
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
