// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.TConstruct: the mod class; registers Tinkers' content on the mod bus and supplies its recipes (plain data).
package slimeknights.tconstruct;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.mantle.recipe.ingredient.FluidIngredient;
import slimeknights.tconstruct.fluids.TinkerFluids;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.melting.MaterialMeltingRecipe;
import slimeknights.tconstruct.library.recipe.melting.MeltingRecipe;
import slimeknights.tconstruct.library.recipe.melting.MeltingRecipeLookup;
import slimeknights.tconstruct.shared.TinkerMaterials;
import slimeknights.tconstruct.smeltery.TinkerSmeltery;
import slimeknights.tconstruct.smeltery.block.entity.module.FuelModule;
import slimeknights.tconstruct.tools.TinkerToolParts;

@Mod(TConstruct.MOD_ID)
public class TConstruct {
    public static final String MOD_ID = "tconstruct";
    /** mB in an ingot. */
    public static final int INGOT = 90;
    /** Ticks an ingot takes to melt at exactly its melting temperature. */
    public static final int INGOT_MELT_TIME = 80;
    /** Ticks 10 mB of lava burn. */
    public static final int LAVA_BURN_TIME = 100;

    public TConstruct() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        TinkerFluids.FLUIDS.register(bus);
        TinkerSmeltery.register(bus);
        TinkerMaterials.ITEMS.register(bus);
        TinkerToolParts.ITEMS.register(bus);
        TinkerRecipeTypes.TYPES.register(bus);
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, TConstruct::onRegister);
        // In this stub lava is made a fuel from code; in Tinkers' Construct, fuels are melting
        // fuel recipes loaded from its data pack.
        FuelModule.addFuel(Fluids.f_76195_, LAVA_BURN_TIME);
    }

    /** Blocks and items are registered before block entity types: bind Tinkers' tags then. */
    private static void onRegister(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.BLOCK_ENTITY_TYPE)) {
            // This stub binds tags from code here; in Tinkers' Construct, tags come from the tag
            // JSON files of its data pack.
            TinkerSmeltery.bindTags();
        }
    }

    public static ResourceLocation getResource(String name) {
        return new ResourceLocation(MOD_ID, name);
    }

    /** Adds Tinkers' melting and alloying recipes to a level's recipe manager (and fills MeltingRecipeLookup). */
    public static void addRecipes(RecipeManager manager) {
        // ingots: one ingot of molten metal, at the metal's temperature
        melting(manager, "iron_ingot", Items.f_42416_, TinkerFluids.moltenIron);
        melting(manager, "gold_ingot", Items.f_42417_, TinkerFluids.moltenGold);
        melting(manager, "copper_ingot", Items.COPPER_INGOT, TinkerFluids.moltenCopper);
        melting(manager, "rose_gold_ingot", TinkerMaterials.roseGoldIngot.get(), TinkerFluids.moltenRoseGold);
        melting(manager, "bronze_ingot", TinkerMaterials.bronzeIngot.get(), TinkerFluids.moltenBronze);
        // tool parts: by the material named in their "Material" tag, per ingot of cost
        material(manager, "iron", TinkerFluids.moltenIron);
        material(manager, "gold", TinkerFluids.moltenGold);
        material(manager, "copper", TinkerFluids.moltenCopper);
        material(manager, "rose_gold", TinkerFluids.moltenRoseGold);
        material(manager, "bronze", TinkerFluids.moltenBronze);
        // alloys: one batch each time the smeltery alloys
        alloy(manager, "rose_gold", TinkerFluids.moltenRoseGold, 2 * INGOT,
                input(TinkerFluids.moltenCopper, INGOT), input(TinkerFluids.moltenGold, INGOT));
        alloy(manager, "bronze", TinkerFluids.moltenBronze, 4 * INGOT,
                input(TinkerFluids.moltenCopper, 3 * INGOT), input(TinkerFluids.moltenTin, INGOT));
    }

    private static int temperature(Fluid fluid) {
        return fluid.getFluidType().getTemperature();
    }

    /**
     * This stub builds recipes in code and also feeds them into MeltingRecipeLookup; in Tinkers'
     * Construct, melting and alloying recipes are JSON recipes in its data pack.
     */
    private static void melting(RecipeManager manager, String name, Item item, RegistryObject<Fluid> fluid) {
        FluidStack output = new FluidStack(fluid.get(), INGOT);
        int temperature = temperature(fluid.get());
        manager.add(new MeltingRecipe(getResource("smeltery/melting/" + name), item, output, temperature, INGOT_MELT_TIME));
        MeltingRecipeLookup.register(item, output, temperature);
    }

    private static void material(RecipeManager manager, String material, RegistryObject<Fluid> fluid) {
        manager.add(new MaterialMeltingRecipe(getResource("smeltery/melting/material/" + material), MOD_ID + ":" + material,
                new FluidStack(fluid.get(), INGOT), temperature(fluid.get()), INGOT_MELT_TIME));
    }

    private static AlloyRecipe.AlloyIngredient input(RegistryObject<Fluid> fluid, int amount) {
        return new AlloyRecipe.AlloyIngredient(FluidIngredient.of(fluid.get(), amount), false);
    }

    private static void alloy(RecipeManager manager, String name, RegistryObject<Fluid> output, int amount,
                              AlloyRecipe.AlloyIngredient... inputs) {
        manager.add(new AlloyRecipe(getResource(name), List.of(inputs), new FluidStack(output.get(), amount),
                temperature(output.get())));
    }
}
