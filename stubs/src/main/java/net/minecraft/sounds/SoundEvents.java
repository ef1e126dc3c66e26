// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** UI_BUTTON_CLICK */
    public static final Holder.Reference<SoundEvent> f_12490_ = register("ui.button.click");

    private static Holder.Reference<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent sound = SoundEvent.createVariableRangeEvent(id);
        ((MappedRegistry<SoundEvent>) BuiltInRegistries.SOUND_EVENT).register(id, sound);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id), sound);
    }
}
