/*
 * Writes settings into a lone smeltery controller's filter capability, saves the level's block
 * entities to a ListTag, loads that list into a second level holding the same controller block at
 * the same position, and reads each setting back: melting mode, a melting entry, the melting
 * condition, the alloy mode and an automatic batch count.
 */
package com.ralmefen.cap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.host.Host;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** A controller's filter settings are saved with it and come back on load. */
class FilterPersistenceTest {

    private static final BlockPos CONTROLLER = new BlockPos(2, 1, 4);

    private static IFurnaceFilterData filter(ServerLevel level) {
        return level.m_7702_(CONTROLLER).getCapability(FurnaceFilterCapability.FILTER).orElse(null);
    }

    @Test
    void settingsSurviveSavingAndLoadingTheLevel() {
        Host.start();
        BlockState controller = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("tconstruct", "smeltery_controller")).m_49966_();
        ServerLevel level = Host.newLevel();
        level.m_7731_(CONTROLLER, controller, 3);
        IFurnaceFilterData data = filter(level);
        data.getMelting().setMode(FilterConfig.FilterMode.BLACKLIST);
        // The entry goes to page index 1 rather than 0, so the check below also proves entries
        // keep their page.
        data.getMelting().addEntry(1, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42416_)));
        data.setMeltingCondition(FilterConfig.ActivationMode.NOT_POWERED);
        data.getAlloy().setMode(FilterConfig.FilterMode.AUTOMATIC);
        data.getAlloyAutoBatches().put(new ResourceLocation("tconstruct", "rose_gold"), 3);
        ListTag saved = level.saveBlockEntities();

        ServerLevel reloaded = Host.newLevel();
        // The same controller block goes in before the saved list is loaded, mirroring the first
        // level, where the block existed before its settings were written.
        reloaded.m_7731_(CONTROLLER, controller, 3);
        reloaded.loadBlockEntities(saved);
        IFurnaceFilterData back = filter(reloaded);
        assertEquals(FilterConfig.FilterMode.BLACKLIST, back.getMelting().getMode());
        assertEquals(1, back.getMelting().getPage(1).size());
        assertEquals(Items.f_42416_, back.getMelting().getPage(1).get(0).display().m_41720_());
        assertEquals(FilterConfig.ActivationMode.NOT_POWERED, back.getMeltingCondition());
        assertEquals(FilterConfig.FilterMode.AUTOMATIC, back.getAlloy().getMode());
        // The batch count of 3 comes back under the same recipe id it was stored with.
        assertEquals(3, back.getAlloyAutoBatches().get(new ResourceLocation("tconstruct", "rose_gold")));
    }
}
