/*
 * Registers one creative tab under the mod id, titled by the translation key
 * itemGroup.tinkers_strainer and shown with the alloy filter as its icon. Its display list adds
 * each filter's base item first, then the textured variants that Mantle's RetexturedHelper builds
 * from a Tinkers' Construct block tag, so each filter's variants sit grouped right after it.
 */
package com.ralmefen.block;

import com.ralmefen.RalmeFenMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 模组独立创造物品栏，内含 3 种筛选器及其材质变体。
 */
public class ModTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, RalmeFenMod.MODID);

    public static final RegistryObject<CreativeModeTab> TAB =
            TABS.register(RalmeFenMod.MODID, () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup." + RalmeFenMod.MODID))
                    .m_257737_(() -> new ItemStack(ModBlocks.SEARED_ALLOY_FILTER.get()))
                    .m_257501_((params, output) -> {
                        // Base alloy filter; its variants follow from the seared block tag.
                        output.m_246326_(ModBlocks.SEARED_ALLOY_FILTER.get());
                        // 每个材质变体都加入物品栏
                        java.util.function.Predicate<ItemStack> seared = stack -> { output.m_246342_(stack); return false; };
                        // The predicate defined just above forwards every variant stack it
                        // receives into output and always returns false; that same predicate is
                        // reused for all three filters.
                        slimeknights.mantle.util.RetexturedHelper.addTagVariants(seared, ModBlocks.SEARED_ALLOY_FILTER.get(), slimeknights.tconstruct.common.TinkerTags.Items.SEARED_BLOCKS);
                        output.m_246326_(ModBlocks.SEARED_MELTING_FILTER.get());
                        slimeknights.mantle.util.RetexturedHelper.addTagVariants(seared, ModBlocks.SEARED_MELTING_FILTER.get(), slimeknights.tconstruct.common.TinkerTags.Items.SEARED_BLOCKS);
                        // 焦黑（Scorched）熔炼筛选器及其材质变体
                        output.m_246326_(ModBlocks.SCORCHED_MELTING_FILTER.get());
                        // Scorched variants come from the scorched block tag rather than the
                        // seared one.
                        slimeknights.mantle.util.RetexturedHelper.addTagVariants(seared, ModBlocks.SCORCHED_MELTING_FILTER.get(), slimeknights.tconstruct.common.TinkerTags.Items.SCORCHED_BLOCKS);
                    })
                    .m_257652_());
}
