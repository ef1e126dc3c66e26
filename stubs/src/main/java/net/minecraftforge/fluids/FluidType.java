// Stand-in for Forge 1.20.1 net.minecraftforge.fluids.FluidType: a fluid's texture, tint, temperature and name.
package net.minecraftforge.fluids;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private final ResourceLocation stillTexture;
    private final int tintColor;
    private final int temperature;
    @Nullable
    private String descriptionId;

    public FluidType(ResourceLocation stillTexture, int tintColor, int temperature) {
        this.stillTexture = stillTexture;
        this.tintColor = tintColor;
        this.temperature = temperature;
    }

    public ResourceLocation getStillTexture() {
        return stillTexture;
    }

    /** ARGB tint. */
    public int getTintColor() {
        return tintColor;
    }

    public int getTemperature() {
        return temperature;
    }

    /** "fluid_type.<namespace>.<path>" of the first registered fluid of this type. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            // The key here comes from the first registered fluid of this type, whereas Forge
            // builds it from the fluid type's own name in the fluid type registry.
            for (Map.Entry<ResourceKey<Fluid>, Fluid> e : ForgeRegistries.FLUIDS.getEntries()) {
                if (e.getValue().getFluidType() == this) {
                    descriptionId = e.getKey().location().toLanguageKey("fluid_type");
                    break;
                }
            }
            if (descriptionId == null) return "fluid_type.unregistered";
        }
        return descriptionId;
    }

    public String getDescriptionId(FluidStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.m_237115_(getDescriptionId());
    }

    public Component getDescription(FluidStack stack) {
        return Component.m_237115_(getDescriptionId(stack));
    }

    @Override
    public String toString() {
        return "FluidType[" + getDescriptionId() + "]";
    }
}
