// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.module.FuelModule: burns fuel from the structure's tanks; the fuel fluid's temperature heats the structure.
package slimeknights.tconstruct.smeltery.block.entity.module;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FuelModule {
    /** mB of fuel burnt at once. */
    public static final int FUEL_AMOUNT = 10;
    /** Fuel fluids and how many ticks FUEL_AMOUNT of them burns. */
    private static final Map<Fluid, Integer> FUELS = new LinkedHashMap<>();

    private final Supplier<List<BlockPos>> tankPositions;
    private int fuel;
    private int temperature;

    /** @param tankPositions positions whose block entities may hold fuel (FLUID_HANDLER capability) */
    public FuelModule(Supplier<List<BlockPos>> tankPositions) {
        this.tankPositions = tankPositions;
    }

    /**
     * Fuels here come only from addFuel; Tinkers' Construct reads them from melting fuel recipes
     * instead.
     */
    public static synchronized void addFuel(Fluid fluid, int duration) {
        FUELS.put(fluid, duration);
    }

    public static synchronized int getDuration(Fluid fluid) {
        return FUELS.getOrDefault(fluid, 0);
    }

    public int getTemperature() {
        return temperature;
    }

    /** One tick: uses up burning fuel, drawing new fuel from a tank when it runs out. Returns the temperature. */
    public int tick(Level level) {
        if (fuel <= 0 && !findFuel(level)) {
            temperature = 0;
            return 0;
        }
        fuel--;
        return temperature;
    }

    private boolean findFuel(Level level) {
        for (BlockPos pos : tankPositions.get()) {
            BlockEntity be = level.m_7702_(pos);
            IFluidHandler handler = be == null ? null : be.getCapability(ForgeCapabilities.FLUID_HANDLER, null).orElse(null);
            if (handler == null) {
                continue;
            }
            for (int i = 0; i < handler.getTanks(); i++) {
                FluidStack stack = handler.getFluidInTank(i);
                int duration = stack.isEmpty() ? 0 : getDuration(stack.getFluid());
                if (duration > 0 && stack.getAmount() >= FUEL_AMOUNT) {
                    Fluid fluid = stack.getFluid();
                    FluidStack drained = handler.drain(new FluidStack(fluid, FUEL_AMOUNT), IFluidHandler.FluidAction.EXECUTE);
                    if (drained.getAmount() == FUEL_AMOUNT) {
                        fuel = duration;
                        temperature = fluid.getFluidType().getTemperature();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public CompoundTag write(CompoundTag tag) {
        tag.m_128405_("fuel", fuel);
        tag.m_128405_("temperature", temperature);
        return tag;
    }

    public void read(CompoundTag tag) {
        fuel = tag.m_128451_("fuel");
        temperature = tag.m_128451_("temperature");
    }
}
