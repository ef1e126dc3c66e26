// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.fluids.TinkerFluids: the molten metal fluids, each with a FluidType (texture, colour, temperature).
package slimeknights.tconstruct.fluids;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;

public final class TinkerFluids {
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, TConstruct.MOD_ID);

    public static final RegistryObject<Fluid> moltenIron = molten("iron", 0xFFA81212, 1100);
    public static final RegistryObject<Fluid> moltenGold = molten("gold", 0xFFF6D609, 700);
    public static final RegistryObject<Fluid> moltenCopper = molten("copper", 0xFFC27A53, 500);
    public static final RegistryObject<Fluid> moltenTin = molten("tin", 0xFFD5D8DC, 225);
    public static final RegistryObject<Fluid> moltenRoseGold = molten("rose_gold", 0xFFF7A48C, 550);
    public static final RegistryObject<Fluid> moltenBronze = molten("bronze", 0xFFD49765, 700);

    private static RegistryObject<Fluid> molten(String metal, int tint, int temperature) {
        ResourceLocation still = new ResourceLocation(TConstruct.MOD_ID, "block/fluid/molten/" + metal + "/still");
        // This stub makes one plain fluid per metal; Tinkers' Construct registers each molten
        // metal with source and flowing forms, a bucket and a block.
        return FLUIDS.register("molten_" + metal, () -> new Fluid(new FluidType(still, tint, temperature)));
    }
}
