/*
 * Game tests for the smeltery filter add-on. Most tests build a small seared smeltery in the
 * shared empty template, with a filter block in its west wall and a power source just outside it.
 * They form the structure through the controller and configure the filter capability attached to
 * that controller. They then inject fluids, items and fuel and check whether alloying or melting
 * is allowed. The remaining tests call FilterConfig, FilterValidation, FilterSaveLogic and
 * FurnaceFilterData directly and need no structure. Each in-world test runs in a fixed order:
 * build, scan the structure, confirm it formed, configure and fill, then check. Power is toggled
 * only by replacing the block at o+(-1,1,2).
 */
package com.ralmefen.test;

import com.ralmefen.block.FilterBlock;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FilterValidation;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.logic.FilterLogic;
import com.ralmefen.logic.FilterSaveLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.fluids.TinkerFluids;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;

/**
 * With the prefix disabled, the template string given in each test annotation is looked up as
 * written, not prefixed with this class's name, so every test here resolves the same "empty"
 * template in the tinkers_strainer namespace.
 */
@PrefixGameTestTemplate(false)
public class FilterGameTests {

    // ---------- helpers ----------

    private static Block block(String id) {
        // Resolves a namespaced id such as "tconstruct:seared_stone" through the Forge block
        // registry; the id string is parsed as namespace:path, so a malformed id fails here before
        // any block is placed.
        Block b = ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(id));
        // Both a null lookup and the one block value compared here count as missing, so an absent
        // Tinkers' Construct block throws with its id in the message instead of silently building
        // an incomplete structure that would only fail later in the structure check.
        if (b == null || b == Blocks.f_50016_) {
            throw new IllegalStateException("missing block: " + id);
        }
        return b;
    }

    /**
     * Build a minimal Seared Smeltery inside the template:
     * a 5x5 seared stone floor at y=0, 5x5 perimeter walls at y=1 (inner 3x3 open),
     * controller at (2,1,4) facing SOUTH, fuel tank and ingot tank in the walls, the
     * given filter block at (0,1,2) facing WEST, and a redstone source next to the filter.
     */
    private static void buildSmeltery(GameTestHelper t, BlockPos o, Block filterBlock) {
        // All four Tinkers' blocks are resolved before anything is placed, so a missing block
        // aborts the helper with the world untouched rather than half-built.
        Block STONE = block("tconstruct:seared_stone");
        Block FUEL = block("tconstruct:seared_fuel_tank");
        Block INGOT = block("tconstruct:seared_ingot_tank");
        Block CONTROLLER = block("tconstruct:smeltery_controller");

        // floor
        for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) {
            // Floor covers all 25 positions x,z in 0..4 at relative y 0 under o; the walls,
            // controller, tanks and filter all sit one layer up at y 1.
            t.m_177245_(o.m_7918_(x, 0, z), STONE);
        }
        // perimeter walls at y=1
        for (int x = 0; x < 5; x++) {
            // North row (z 0) and south row (z 4) across the full width; together with the column
            // loop below this leaves the inner 3x3 at x,z 1..3 open as the smeltery interior.
            t.m_177245_(o.m_7918_(x, 1, 0), STONE);
            t.m_177245_(o.m_7918_(x, 1, 4), STONE);
        }
        // West (x 0) and east (x 4) columns; the four corners are written by both loops with the
        // same block, which is harmless, and the 16 wall positions total 5+5+3+3.
        for (int z = 0; z < 5; z++) {
            t.m_177245_(o.m_7918_(0, 1, z), STONE);
            t.m_177245_(o.m_7918_(4, 1, z), STONE);
        }
        // controller in the south wall
        t.m_177252_(o.m_7918_(2, 1, 4),
                CONTROLLER.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH));
        // The controller, fuel tank, ingot tank and filter each replace a stone wall block placed
        // above, so they must be placed after the wall loops; reversing the order would let the
        // loops overwrite them with plain stone. The fuel tank sits in the middle of the east wall
        // at (4,1,2).
        t.m_177245_(o.m_7918_(4, 1, 2), FUEL);
        // Middle of the north wall, directly opposite the controller at (2,1,4).
        t.m_177245_(o.m_7918_(2, 1, 0), INGOT); // ingot tank
        // The filter takes the middle of the west wall and faces WEST, outward toward the power
        // block at (-1,1,2); meltingFilterWrongFacing shows that the structure is not recognised
        // when this facing is changed.
        t.m_177252_(o.m_7918_(0, 1, 2), filterBlock.m_49966_()
                .m_61124_(FilterBlock.FACING, Direction.WEST));

        // redstone source next to the filter for power testing
        t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50330_);
    }

    // ---------- alloy filter in-world ----------

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void alloyBlockAll(GameTestHelper t) {
        // With o at (2,2,2) every offset used below stays non-negative in template space; for
        // example the power block at o+(-1,1,2) lands at (1,3,4), the filter at (2,3,4) and the
        // controller at (4,3,6).
        BlockPos o = new BlockPos(2, 2, 2);
        // The alloy variant of the filter is placed, so this test exercises the alloy config on
        // the capability, not the melting one.
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        // updateStructure drives the real structure scan that builds the tanks
        t.m_177425_().m_177562_(() -> {
            // The first step forces a structure scan on the controller; every later step reads
            // getStructure, getTank or the capability, which all depend on the structure having
            // formed from this scan.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            // Fails with the controller's own structure result message when no structure formed,
            // so a layout mistake in buildSmeltery shows its cause instead of surfacing later as a
            // confusing filter failure.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            // Injects 180 of molten copper and 180 of molten gold straight into the controller
            // tank, bypassing melting, then sets the alloy config to BLOCK_ALL. ifPresent means
            // that if the controller carries no filter capability nothing is configured here. The
            // filter is powered from the start because buildSmeltery placed the source.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // fill tank directly
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getAlloy().setMode(FilterConfig.FilterMode.BLOCK_ALL));
                // fuel so the smeltery heats
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(40).m_177562_(() -> {
            // Checked while the filter is still powered: canAlloy must be false and the inputs
            // untouched.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // blocked: no alloying and inputs unchanged
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("BLOCK_ALL should prevent alloying");
                }
                // Copper was filled before gold, so slots 0 and 1 are expected to hold them in
                // that order; if either had been consumed into rose gold, the fluid in that slot
                // would differ and the check would fail.
                FluidStack copper = sb.getTank().getFluidInTank(0);
                FluidStack gold = sb.getTank().getFluidInTank(1);
                boolean unaltered = copper.getFluid() == TinkerFluids.moltenCopper.get()
                        && gold.getFluid() == TinkerFluids.moltenGold.get();
                if (!unaltered) {
                    t.m_177284_("BLOCK_ALL should keep inputs unalloyed");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // remove redstone source
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(60).m_177562_(() -> {
            // After the power block is replaced, every tank slot is scanned, stopping at the first
            // rose gold stack. Finding one shows that the same BLOCK_ALL config stops gating once
            // the power is gone, so under the default condition the filter is only active while
            // powered.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                boolean produced = false;
                for (int i = 0; i < sb.getTank().getTanks(); i++) {
                    FluidStack s = sb.getTank().getFluidInTank(i);
                    if (s.getFluid() == TinkerFluids.moltenRoseGold.get()) {
                        produced = true;
                        break;
                    }
                }
                if (!produced) {
                    t.m_177284_("removing power should allow alloying");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingBlockAll(GameTestHelper t) {
        // Same layout with the melting filter; this test never adds fuel because it only asks the
        // melting module whether it can heat, rather than waiting for melted output.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // An item stack is placed directly into melting slot 0 and the melting config is
                // set to BLOCK_ALL, while the power block is still in place.
                sb.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getMelting().setMode(FilterConfig.FilterMode.BLOCK_ALL));
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(40).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Asks melting module 0 whether it can heat its item, passing 2000; every melting
                // check in this file passes that same value. While powered with BLOCK_ALL the
                // answer must be false.
                if (sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("BLOCK_ALL should prevent melting");
                }
            }
        }).m_177562_(() -> {
            // Removing the power block should deactivate the filter, which the next step confirms.
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(40).m_177562_(() -> {
            // With power gone the identical config must no longer block, mirroring the alloy case
            // in alloyBlockAll.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (!sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("removing power should allow melting");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void alloyWhitelistTick(GameTestHelper t) {
        // Checks that a whitelist listing only rose gold lets the copper and gold inputs alloy
        // into it while the filter is powered.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The whitelist entry names the output fluid, not the inputs. The constant stack
                // passed as the second argument is the same one every fluid entry in this file
                // receives. The config is set before the inputs are filled, unlike alloyBlockAll,
                // so the whitelist is already in place when alloying first becomes possible.
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.getAlloy().setMode(FilterConfig.FilterMode.WHITELIST);
                            fd.getAlloy().addEntry(0, FilterConfig.FilterEntry.fluid(
                                    TinkerFluids.moltenRoseGold.get(), ItemStack.f_41583_));
                        });
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(40).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Rose gold appearing in any slot proves the whitelisted alloy ran; the failure
                // text also covers the case where the whitelist path throws during alloying.
                boolean produced = false;
                for (int i = 0; i < sb.getTank().getTanks(); i++) {
                    FluidStack s = sb.getTank().getFluidInTank(i);
                    if (s.getFluid() == TinkerFluids.moltenRoseGold.get()) {
                        produced = true;
                        break;
                    }
                }
                if (!produced) {
                    t.m_177284_("whitelist should allow rose gold alloying without crash");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingFluidBlacklistPart(GameTestHelper t) {
        // A copper tool part melts into molten copper, so blacklisting molten copper
        // must block it.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The part item is looked up by its registry id, and a "Material" string of
                // tconstruct:copper is written into its NBT so it resolves to copper.
                ItemStack part = new ItemStack(ForgeRegistries.ITEMS.getValue(
                        new ResourceLocation("tconstruct", "pick_head")));
                part.m_41784_().m_128359_("Material", "tconstruct:copper");
                sb.getMeltingInventory().setStackInSlot(0, part);
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            // Only molten copper is listed; the part itself never appears in the
                            // config, so a filter that matched items only would let it melt.
                            fd.getMelting().setMode(FilterConfig.FilterMode.BLACKLIST);
                            fd.getMelting().addEntry(0, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenCopper.get(), ItemStack.f_41583_));
                        });
                // fuel so the smeltery heats
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            }
        }).m_177544_(40).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Under power with the copper blacklist, the copper part must not be heatable.
                if (sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("FLUID blacklist should block material part melting into molten copper");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingFluidWhitelistPart(GameTestHelper t) {
        // FLUID whitelist must allow material parts whose resolved output matches.
        BlockPos o = new BlockPos(2, 2, 2);
        // Counterpart of the blacklist case: the same copper part and the same single fluid entry,
        // but in whitelist mode, so the resolved output must count as a match.
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Identical part construction to meltingFluidBlacklistPart. As in meltingBlockAll,
                // no fuel is added because only the heating query is checked.
                ItemStack part = new ItemStack(ForgeRegistries.ITEMS.getValue(
                        new ResourceLocation("tconstruct", "pick_head")));
                part.m_41784_().m_128359_("Material", "tconstruct:copper");
                sb.getMeltingInventory().setStackInSlot(0, part);
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.getMelting().setMode(FilterConfig.FilterMode.WHITELIST);
                            fd.getMelting().addEntry(0, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenCopper.get(), ItemStack.f_41583_));
                        });
            }
        }).m_177544_(40).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // A whitelist that held only a fluid entry and matched items directly would block
                // the part, so passing here shows output resolution is applied.
                if (!sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("FLUID whitelist should allow material part melting into molten copper");
                }
            }
        }).m_177543_();
    }

    // ---------- activation conditions ----------

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void alloyConditionAlways(GameTestHelper t) {
        // ALWAYS alloy filter blocks alloying even when the smeltery is unpowered.
        BlockPos o = new BlockPos(2, 2, 2);
        // Checks that the ALWAYS condition enforces the filter without power, unlike the default
        // seen in alloyBlockAll.
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        // The power block is cleared before the sequence starts, so the filter is unpowered for
        // the whole test.
        t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_); // unpowered
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            // set ALWAYS + BLOCK_ALL before updateStructure
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // ALWAYS and BLOCK_ALL are written before updateStructure in the same step, so the
                // condition is already set when the structure first forms.
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.setAlloyCondition(FilterConfig.ActivationMode.ALWAYS);
                            fd.getAlloy().setMode(FilterConfig.FilterMode.BLOCK_ALL);
                        });
            }
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            // Inputs and fuel are added only after the structure check, matching the other alloy
            // tests, so any alloying would happen under the already-set condition.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(40).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Returns after the first fault so a single cause does not also trigger the
                // unaltered-inputs message below.
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("ALWAYS condition should block alloying without redstone");
                    return;
                }
                // also confirm inputs unchanged
                FluidStack copper = sb.getTank().getFluidInTank(0);
                FluidStack gold = sb.getTank().getFluidInTank(1);
                boolean unaltered = copper.getFluid() == TinkerFluids.moltenCopper.get()
                        && gold.getFluid() == TinkerFluids.moltenGold.get();
                if (!unaltered) {
                    t.m_177284_("ALWAYS condition should keep inputs unalloyed without redstone");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingConditionNever(GameTestHelper t) {
        // NEVER melting filter: stays inactive even when the smeltery is powered.
        BlockPos o = new BlockPos(2, 2, 2);
        // Checks that the NEVER condition keeps the melting filter inactive even though it is
        // powered and set to BLOCK_ALL.
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        // the redstone source stays in place, so the filter is powered
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // NEVER and BLOCK_ALL are set together; if NEVER were ignored, BLOCK_ALL under
                // power would block, as meltingBlockAll shows.
                sb.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.setMeltingCondition(FilterConfig.ActivationMode.NEVER);
                            fd.getMelting().setMode(FilterConfig.FilterMode.BLOCK_ALL);
                        });
            }
        }).m_177544_(40).m_177562_(() -> {
            // even though powered + BLOCK_ALL, NEVER -> melting not restricted
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Heating must still be allowed, proving the condition overrides both the mode and
                // the power state.
                if (!sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("NEVER condition should allow melting even when powered");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingConditionNotPowered(GameTestHelper t) {
        // NOT_POWERED melting filter: active when power is absent, inactive under redstone.
        BlockPos o = new BlockPos(2, 2, 2);
        // NOT_POWERED inverts the default: the power block from buildSmeltery is kept at first, so
        // the filter should start inactive.
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        // powered initially
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The item, the NOT_POWERED condition and BLOCK_ALL are configured together while
                // the filter is still powered.
                sb.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.setMeltingCondition(FilterConfig.ActivationMode.NOT_POWERED);
                            fd.getMelting().setMode(FilterConfig.FilterMode.BLOCK_ALL);
                        });
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(40).m_177562_(() -> {
            // powered -> NOT_POWERED filter inactive -> melting allowed
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // While powered, BLOCK_ALL must not apply.
                if (!sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("NOT_POWERED condition should allow melting while powered");
                }
            }
        }).m_177562_(() -> {
            // now remove the redstone source; filter becomes active
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(40).m_177562_(() -> {
            // unpowered + BLOCK_ALL -> melting blocked
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // After the power block is replaced, the same config must now block: the reverse
                // of meltingBlockAll's sequence.
                if (sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("NOT_POWERED condition should block melting without redstone");
                }
            }
        }).m_177543_();
    }

    // ---------- pure-logic gametests (no smeltery) ----------

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer")
    public static void validationLogic(GameTestHelper t) {
        // Pure validation checks. They need only the level, for its recipes and registries, and no
        // smeltery.
        net.minecraft.world.level.Level level = t.m_177100_();
        // uses registered Tinker's Construct content
        ItemStack GOLD_INGOT = new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("minecraft", "gold_ingot")));
        // The rose gold ingot comes from the Tinkers' registry; the other stacks come straight
        // from vanilla Items fields.
        ItemStack ROSE_GOLD = new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("tconstruct", "rose_gold_ingot")));
        ItemStack IRON = new ItemStack(Items.f_42416_);
        ItemStack STICK = new ItemStack(Items.f_42398_);
        ItemStack BUCKET = new ItemStack(Items.f_42447_);

        // item -> fluid mapping and alloy outputs
        if (FilterValidation.itemToFluid(level, GOLD_INGOT).orElse(null) != TinkerFluids.moltenGold.get()) {
            t.m_177284_("gold ingot should map to molten gold");
            return;
        }
        if (FilterValidation.itemToFluid(level, ROSE_GOLD).orElse(null) != TinkerFluids.moltenRoseGold.get()) {
            t.m_177284_("rose gold ingot should map to molten rose gold");
            return;
        }
        // isAlloyOutput must tell a fluid produced by an alloy recipe (rose gold) from one that is
        // only an input or melt result (gold), since checkAlloy below relies on that distinction.
        if (!FilterValidation.isAlloyOutput(level, TinkerFluids.moltenRoseGold.get())) {
            t.m_177284_("molten rose gold should be an alloy output");
            return;
        }
        if (FilterValidation.isAlloyOutput(level, TinkerFluids.moltenGold.get())) {
            t.m_177284_("molten gold should not be an alloy output");
            return;
        }

        // alloy add check
        if (FilterValidation.checkAlloy(level, GOLD_INGOT)
                != FilterValidation.EntryCheck.NOT_ALLOY_PRODUCT) {
            t.m_177284_("gold ingot must be rejected as non-alloy product");
            return;
        }
        // checkAlloy accepts an item only if its fluid is an alloy output: the gold ingot maps to
        // gold, which is not an output, so it gets NOT_ALLOY_PRODUCT, while the rose gold ingot
        // passes as VALID.
        if (FilterValidation.checkAlloy(level, ROSE_GOLD) != FilterValidation.EntryCheck.VALID) {
            t.m_177284_("rose gold ingot must be accepted as alloy product");
            return;
        }

        // melting add check - stick not melt-able
        if (FilterValidation.checkMelting(level, STICK)
                != FilterValidation.EntryCheck.NO_MELTING_RECIPE) {
            t.m_177284_("stick must be rejected as no melting recipe");
            return;
        }
        // checkMelting returns VALID for the ingot and for the container stack in BUCKET, and
        // NO_MELTING_RECIPE for the stick above.
        if (FilterValidation.checkMelting(level, IRON) != FilterValidation.EntryCheck.VALID) {
            t.m_177284_("iron ingot must be accepted");
            return;
        }
        if (FilterValidation.checkMelting(level, BUCKET) != FilterValidation.EntryCheck.VALID) {
            t.m_177284_("water bucket must be accepted as fluid container");
            return;
        }
        // a Tinker's Construct tool part must melt too: resolves via material fluids.
        ItemStack part = new ItemStack(ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("tconstruct", "pick_head")));
        // The same copper-tagged part as the in-world tests must pass checkMelting, so the
        // validator has to resolve the part through its material.
        part.m_41784_().m_128359_("Material", "tconstruct:copper");
        if (FilterValidation.checkMelting(level, part) != FilterValidation.EntryCheck.VALID) {
            t.m_177284_("copper part must be accepted via material melting");
            return;
        }

        // page-aware add via the validation layer: valid entry lands on the selected page
        FilterConfig cfgAlloy = new FilterConfig();
        // Each add goes through the validation layer into page 0 of a fresh config. Both the
        // result and the stored page size are checked, so an OK result that stored nothing would
        // still fail.
        FilterValidation.AddResult ok = FilterValidation.addAlloyEntry(level, cfgAlloy, 0, ROSE_GOLD);
        if (ok != FilterValidation.AddResult.OK || cfgAlloy.getPage(0).size() != 1) {
            t.m_177284_("rose gold ingot should be addable to alloy config page 0");
            return;
        }
        // Separate configs keep each case's page size at exactly the one entry it added.
        FilterConfig cfgMelt = new FilterConfig();
        FilterValidation.AddResult okMelt = FilterValidation.addMeltingEntry(level, cfgMelt, 0, IRON);
        if (okMelt != FilterValidation.AddResult.OK || cfgMelt.getPage(0).size() != 1) {
            t.m_177284_("iron ingot should be addable to melting config page 0");
            return;
        }
        FilterConfig cfgStick = new FilterConfig();
        // A rejected add reports through AddResult, a separate enum from EntryCheck whose constant
        // here shares the same name; nothing is stored, though this test checks only the result.
        FilterValidation.AddResult bad = FilterValidation.addMeltingEntry(level, cfgStick, 0, STICK);
        if (bad != FilterValidation.AddResult.NO_MELTING_RECIPE) {
            t.m_177284_("stick must be rejected as no melting recipe");
            return;
        }

        // Reached only when every check above passed, since each failure returns early.
        t.m_177412_();
    }

    // ---------- page activation ----------

    /**
     * Puts a molten iron blacklist entry on melting pages 0 and 1 and checks that iron
     * stops melting. Then removes page 0's entry and checks that the entry left on the
     * gray page 1 is not enforced.
     */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingGrayPage(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        // The second filter takes the corner at (4,1,4), which buildSmeltery filled with stone,
        // and faces EAST, outward from that wall.
        BlockPos SECOND_FILTER = o.m_7918_(4, 1, 4); // second filter, separate device
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        // Placed after buildSmeltery so it overwrites the corner stone rather than being
        // overwritten by it.
        t.m_177252_(SECOND_FILTER, ModBlocks.SEARED_MELTING_FILTER.get().m_49966_()
                .m_61124_(FilterBlock.FACING, Direction.EAST));

        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);
        // BLACKLIST so gating is observable: iron is fine when not blocked.

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            // The same molten iron entry goes on pages 0 and 1 in BLACKLIST mode.
                            // Once page 0's copy is removed, only page 1 could block the item in
                            // slot 0, which isolates whether page 1 is enforced.
                            fd.getMelting().setMode(FilterConfig.FilterMode.BLACKLIST);
                            fd.getMelting().addEntry(0, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenIron.get(), ItemStack.f_41583_));
                            fd.getMelting().addEntry(1, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenIron.get(), ItemStack.f_41583_));
                        });
                // iron ingot to melt, plus fuel so the smeltery heats
                sb.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
                // Fuel is added as in the alloy tests, although only the heating query is checked
                // below.
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000),
                                    IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(20).m_177562_(() -> {
            // blocking page 0 (iron) must block iron ingot -> melting blocked
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // With page 0 still holding the iron entry, heating must be refused.
                if (sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("active page entry should block melting");
                }
            }
        }).m_177562_(() -> {
            // remove page 0's entry; only the gray page 1 entry remains
            BlockEntity be = t.m_177347_(CONTROLLER);
            // Page 0 held exactly one entry and both arguments here are 0, so that single entry is
            // removed whatever order the two arguments take.
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getMelting().removeEntry(0, 0));
            }
        }).m_177544_(20).m_177562_(() -> {
            // with page 0 gone, iron ingot is allowed again
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Page 1 still lists molten iron, so an allowed result means page 1 is not among
                // the enforced pages in this setup.
                if (!sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                    t.m_177284_("gray page entry must not be enforced");
                }
            }
        }).m_177543_();
    }

    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingFilterWrongFacing(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        // Position of the filter as placed by buildSmeltery, kept so it can be overwritten below.
        BlockPos FILTER = o.m_7918_(0, 1, 2);
        // The filter is first placed facing WEST, then immediately replaced by the NORTH-facing
        // state, so only the facing differs from the working layout.
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        // turn the filter so it no longer faces outward
        t.m_177252_(FILTER, ModBlocks.SEARED_MELTING_FILTER.get().m_49966_()
                .m_61124_(FilterBlock.FACING, Direction.NORTH));
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177544_(30).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            // The check is inverted: a formed structure is the failure here, because a filter
            // facing along the wall must not count as part of it.
            if (be instanceof SmelteryBlockEntity sb && sb.getStructure() != null) {
                t.m_177284_("wrong-facing melting filter must not be recognized by the structure");
            }
        }).m_177543_();
    }

    /**
     * Pure FilterConfig logic: blacklist/whitelist matching, the per-page entry cap,
     * NBT round trip and legacy migration.
     */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer")
    public static void configLogic(GameTestHelper t) {
        // A direct FilterConfig check in BLACKLIST mode. The second argument to isBlocked is the
        // number of active pages.
        FilterConfig c = new FilterConfig();
        c.setMode(FilterConfig.FilterMode.BLACKLIST);
        // addEntry reports acceptance as a boolean, which the cap checks below rely on.
        if (!c.addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42416_)))) {
            t.m_177284_("add iron ingot to page 0 failed");
            return;
        }
        // With one active page, the listed item is blocked and an unlisted one is allowed.
        if (!c.isBlocked(new ItemStack(Items.f_42416_), 1)) {
            t.m_177284_("blacklist should block iron ingot");
            return;
        }
        if (c.isBlocked(new ItemStack(Items.f_42417_), 1)) {
            t.m_177284_("blacklist should allow gold ingot");
            return;
        }
        // active pages = 0 -> everything allowed
        if (c.isBlocked(new ItemStack(Items.f_42416_), 0)) {
            t.m_177284_("inactive pages must not be enforced");
            return;
        }

        // FLUID semantics: whitelist with a fluid entry allows a part whose resolved output
        // matches, and blocks parts whose output isn't whitelisted.
        FilterConfig wl = new FilterConfig();
        wl.setMode(FilterConfig.FilterMode.WHITELIST);
        wl.addEntry(0, FilterConfig.FilterEntry.fluid(TinkerFluids.moltenCopper.get(), ItemStack.f_41583_));
        ItemStack copperPart = new ItemStack(Items.f_42385_); // marker item
        // The three-argument isBlocked takes the resolved output fluid. A whitelist holding only
        // molten copper allows the marker when the output is copper and blocks it when the output
        // is gold; the amount of 1 is enough for the match.
        if (wl.isBlocked(copperPart,1, new FluidStack(TinkerFluids.moltenCopper.get(), 1))) {
            t.m_177284_("whitelist + fluid entry must allow part whose resolved output matches");
            return;
        }
        if (!wl.isBlocked(copperPart,1, new FluidStack(TinkerFluids.moltenGold.get(), 1))) {
            t.m_177284_("whitelist + fluid entry must block part whose resolved output is not whitelisted");
            return;
        }
        // same call with no resolved output: direct match against the marker item fails (not an entry)
        if (!wl.isBlocked(copperPart,1)) {
            t.m_177284_("whitelist + fluid entry without resolved output should still block (no direct match)");
            return;
        }

        // per-page cap = 9; page 0 already holds iron, 8 more fill it
        net.minecraft.world.item.Item[] items = new net.minecraft.world.item.Item[]{
                Items.f_42745_, Items.f_41911_, Items.f_42768_, Items.f_42065_,
                Items.f_41829_, Items.f_42579_, Items.f_42732_, Items.f_42777_};
        // Eight distinct items added to page 0, which already holds the iron entry: 1 + 8 = 9
        // entries, each add expected to succeed.
        for (int i = 0; i < items.length; i++) {
            if (!c.addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(items[i])))) {
                t.m_177284_("page 0 should accept up to 9 entries");
                return;
            }
        }
        // 9th is at cap; 10th must be rejected
        if (c.addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42088_)))) {
            t.m_177284_("page 0 must reject the 10th entry");
            return;
        }
        // page 1 has its own cap
        if (!c.addEntry(1, FilterConfig.FilterEntry.item(new ItemStack(Items.f_41911_)))) {
            t.m_177284_("page 1 must be independent of page 0");
            return;
        }

        // NBT round trip per page: 9 entries on page 0, 1 on page 1
        net.minecraft.nbt.CompoundTag tag = c.write(new net.minecraft.nbt.CompoundTag());
        FilterConfig roundTrip = FilterConfig.read(tag);
        if (roundTrip.getPage(0).size() != 9 || roundTrip.getPage(1).size() != 1) {
            t.m_177284_("page NBT round trip failed");
            return;
        }

        // legacy format (single "entries" list, no "pages"): entries migrate 9 per page
        net.minecraft.nbt.CompoundTag legacy = new net.minecraft.nbt.CompoundTag();
        // The mode is stored as its enum ordinal in a byte, so the meaning of saved data depends
        // on the declaration order of FilterMode; entry types are stored the same way below.
        legacy.m_128344_("mode", (byte) FilterConfig.FilterMode.BLACKLIST.ordinal());
        net.minecraft.nbt.ListTag old = new net.minecraft.nbt.ListTag();
        // Twelve identical entries stored in the older flat layout; the reader must split them 9
        // then 3, so duplicate entries have to survive migration for these sizes to hold.
        for (int i = 0; i < 12; i++) { // 12 legacy entries; page 0 holds 9, page 1 holds 3
            net.minecraft.nbt.CompoundTag entry = new net.minecraft.nbt.CompoundTag();
            entry.m_128344_("type", (byte) FilterConfig.EntryType.ITEM.ordinal());
            entry.m_128359_("id", "minecraft:air");
            // Each entry stores the stack serialised as its display tag, beside the type ordinal
            // and an id string.
            entry.m_128365_("display", new ItemStack(Items.f_42416_).m_41739_(new net.minecraft.nbt.CompoundTag()));
            old.add(entry);
        }
        // Only the flat "entries" list is present and there is no "pages" key, which is the layout
        // the reader must migrate.
        legacy.m_128365_("entries", old);
        FilterConfig migrated = FilterConfig.read(legacy);
        if (migrated.getPage(0).size() != 9 || migrated.getPage(1).size() != 3) {
            t.m_177284_("legacy entries should migrate 9 per page");
            return;
        }
        t.m_177412_();
    }

    // ---------- workflow-level gametests ----------

    private static int tankAmount(SmelteryBlockEntity sb, net.minecraft.world.level.material.Fluid f) {
        // Sums the amounts of every tank stack whose fluid is f, compared by identity; for
        // example, stacks of copper 100 and f 180 give 180, and no matching stack gives 0.
        int total = 0;
        for (FluidStack s : sb.getTank().getFluids()) if (s.getFluid() == f) total += s.getAmount();
        return total;
    }

    private static ResourceLocation roseGoldRecipeId(GameTestHelper t) {
        // Walks every alloying recipe known to the level's recipe manager and returns the id of
        // the first whose output fluid is molten rose gold, or null when none matches.
        for (slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe r :
                t.m_177100_().m_7465_().m_44013_(slimeknights.tconstruct.library.recipe.TinkerRecipeTypes.ALLOYING.get())) {
            if (r.getOutput().getFluid() == TinkerFluids.moltenRoseGold.get()) return r.m_6423_();
        }
        return null;
    }

    /** TANK cap: alloying stops once produced fluid reaches limit.amount; resumes after drain. */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void alloyInTankCap(GameTestHelper t) {
        // Checks that a TANK limit on a whitelisted alloy stops alloying once the tank holds that
        // much of the output, and that alloying resumes when the output is drained.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.getAlloy().setMode(FilterConfig.FilterMode.WHITELIST);
                            // The rose gold whitelist entry carries a TANK limit built with 180
                            // for both numeric arguments; the checks below treat 180 as the cap on
                            // rose gold held in the tank.
                            fd.getAlloy().addEntry(0, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenRoseGold.get(), ItemStack.f_41583_)
                                    .withLimit(FilterConfig.LimitType.TANK, 180, 180));
                        });
                // 360 each of copper and gold, twice what manualSynthesizeBatches shows is needed
                // for 360 of rose gold, so the inputs could make more than the cap and any stop at
                // 180 comes from the limit.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 360),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 360),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(80).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The amount may exceed 180 only within one production step; the test needs at
                // least 180 and canAlloy false while the cap is reached.
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose < 180) {
                    t.m_177284_("TANK cap should allow alloying up to 180mB rose gold, got " + rose);
                    return;
                }
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("TANK cap 180 should stop auto alloy while tank holds >= 180mB rose gold");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Draining 180 of rose gold takes the tank below the cap, for example from 180 to
                // 0, which should re-enable alloying from the remaining inputs.
                sb.getTank().drain(new FluidStack(TinkerFluids.moltenRoseGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
            }
        }).m_177544_(20).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // An exact 180 is expected: alloying resumes and stops again at the cap rather
                // than using up all the remaining input.
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 180) {
                    t.m_177284_("TANK cap should resume alloying and refill to 180mB after drain, got " + rose);
                }
            }
        }).m_177543_();
    }

    /** MANUAL mode: no auto alloying. */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void manualModeNoAutoAlloy(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // MANUAL mode is set with 720 each of copper and gold available, so a lack of rose
                // gold cannot be blamed on a shortage of input.
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getAlloy().setMode(FilterConfig.FilterMode.MANUAL));
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(80).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The failure text indicates MANUAL should present no recipes to automatic
                // alloying, so canAlloy must be false; the tank check below confirms no output was
                // made.
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("MANUAL mode should disable auto alloy (no recipes)");
                    return;
                }
                if (tankAmount(sb, TinkerFluids.moltenRoseGold.get()) > 0) {
                    t.m_177284_("MANUAL mode should not produce rose gold automatically");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177543_();
    }

    /** MANUAL mode execute(2): consumes 2 batches of input; (0/99): out-of-range; OK at boundary. */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void manualSynthesizeBatches(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getAlloy().setMode(FilterConfig.FilterMode.MANUAL));
                // 180 each of copper and gold: exactly the input for two batches, according to the
                // expectations checked below.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(60).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // The recipe id is looked up at run time instead of being written as a literal; a
                // null id fails the test before any execute call.
                ResourceLocation id = roseGoldRecipeId(t);
                if (id == null) {
                    t.m_177284_("cannot find rose gold alloy recipe");
                    return;
                }
                // out of range: 0 and 99
                if (com.ralmefen.logic.ManualAlloyExecutor.execute(sb, id, 0)
                        != com.ralmefen.logic.ManualAlloyExecutor.Result.BATCH_OUT_OF_RANGE) {
                    t.m_177284_("execute(0) must be BATCH_OUT_OF_RANGE");
                    return;
                }
                if (com.ralmefen.logic.ManualAlloyExecutor.execute(sb, id, 99)
                        != com.ralmefen.logic.ManualAlloyExecutor.Result.BATCH_OUT_OF_RANGE) {
                    t.m_177284_("execute(99) must be BATCH_OUT_OF_RANGE");
                    return;
                }
                // boundary: the injected copper and gold make exactly 2 batches
                com.ralmefen.logic.ManualAlloyExecutor.Result ok =
                        com.ralmefen.logic.ManualAlloyExecutor.execute(sb, id, 2);
                // Two batches from 180 copper and 180 gold must succeed, consume both fluids to 0
                // and produce 360 rose gold, that is 180 per batch.
                if (ok != com.ralmefen.logic.ManualAlloyExecutor.Result.OK) {
                    t.m_177284_("execute(2) on 2 batches of input must be OK");
                    return;
                }
                if (tankAmount(sb, TinkerFluids.moltenRoseGold.get()) != 360) {
                    t.m_177284_("execute(2) should yield 360mB rose gold");
                    return;
                }
                if (tankAmount(sb, TinkerFluids.moltenCopper.get()) != 0
                        || tankAmount(sb, TinkerFluids.moltenGold.get()) != 0) {
                    t.m_177284_("execute(2) should consume all injected copper/gold");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177543_();
    }

    /** AUTOMATIC mode: config is recorded; no auto alloying; execute happens only on Powered rising edge. */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 600)
    public static void autoModeExecutesOnActivation(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        // the redstone source from buildSmeltery powers the filter from the start
        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            // AUTOMATIC mode runs the recipes recorded in the batch map when the
                            // POWERED condition becomes true. Rose gold is recorded with 2 batches
                            // per run; the map holds the recipe id looked up at run time.
                            fd.getAlloy().setMode(FilterConfig.FilterMode.AUTOMATIC);
                            fd.setAlloyCondition(FilterConfig.ActivationMode.POWERED);
                            // 标记玫瑰金配方，每次执行 2 批
                            fd.getAlloyAutoBatches().put(roseGoldRecipeId(t), 2);
                        });
                // 720 each of copper and gold covers the two runs this test triggers, each
                // consuming 180 of each and producing 360.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(80).m_177562_(() -> {
            // baseline establishment: powered-at-init does NOT execute
            BlockEntity be = t.m_177347_(CONTROLLER);
            // The filter has been powered since the structure formed, so there was no off-to-on
            // change; no run may happen and ordinary alloying must stay disabled in AUTOMATIC
            // mode.
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("AUTOMATIC mode should disable auto alloy entirely");
                    return;
                }
                if (tankAmount(sb, TinkerFluids.moltenRoseGold.get()) > 0) {
                    t.m_177284_("AUTOMATIC mode must not alloy without a signal edge");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // 先断开再恢复，产生一个 0->1 边沿 =》 执行一次
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(10).m_177562_(() -> {
            // Putting the power block back after its removal gives the off-to-on change that
            // should trigger exactly one run.
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50330_);
        }).m_177544_(20).m_177562_(() -> {
            // POWERED 上升沿：执行一次，生产 2×180 = 360mB
            BlockEntity be = t.m_177347_(CONTROLLER);
            // One run of 2 batches should leave exactly 2 × 180 = 360 of rose gold.
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 360) {
                    t.m_177284_("POWERED rising edge should execute configured 2 batches (expect 360mB, got " + rose + ")");
                    return;
                }
                if (sb.getAlloyingModule().canAlloy()) {
                    t.m_177284_("AUTOMATIC mode should keep auto alloy disabled after one-time execution");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(80).m_177562_(() -> {
            // 条件保持激活，无新边沿 =》 不再执行
            BlockEntity be = t.m_177347_(CONTROLLER);
            // Power stayed on with no new change, so the total must still be 360.
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 360) {
                    t.m_177284_("AUTOMATIC should execute only on signal edges (expect 360mB, got " + rose + ")");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // 下降沿再上升沿：再执行一次
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(10).m_177562_(() -> {
            // A second off-then-on cycle should add another 360: 360 + 360 = 720.
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50330_);
        }).m_177544_(20).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 720) {
                    t.m_177284_("AUTOMATIC should re-execute on each rising edge (expect 720mB, got " + rose + ")");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177543_();
    }

    /** AUTOMATIC + NOT_POWERED：上升沿不执行；下降沿（激活）才执行，每次独立。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 600)
    public static void autoModeExecutesOnNotPoweredCut(GameTestHelper t) {
        // Mirrors autoModeExecutesOnActivation with NOT_POWERED: runs must follow the power being
        // removed, not restored.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.getAlloy().setMode(FilterConfig.FilterMode.AUTOMATIC);
                            fd.setAlloyCondition(FilterConfig.ActivationMode.NOT_POWERED);
                            fd.getAlloyAutoBatches().put(roseGoldRecipeId(t), 2);
                        });
                // sync the filter cache with the new config
                FilterLogic.scanAndCache(sb, sb.m_58904_());
                // The scanAndCache call just above is the only direct use of FilterLogic in this
                // file; it is made after the capability is reconfigured and before the inputs are
                // added.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 720),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(80).m_177562_(() -> {
            // baseline: 外部上电 -> NOT_POWERED 未激活，基线未激活，不执行
            BlockEntity be = t.m_177347_(CONTROLLER);
            // Powered from the start, so NOT_POWERED is false and no run has happened; the amount
            // must still be 0.
            if (be instanceof SmelteryBlockEntity sb) {
                if (tankAmount(sb, TinkerFluids.moltenRoseGold.get()) > 0) {
                    t.m_177284_("AUTOMATIC + NOT_POWERED must not alloy without a falling edge");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // 下降沿（激活）：未上电 -> NOT_POWERED 置位，执行一次 2 批 =》 360mB
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(20).m_177562_(() -> {
            // Removing power makes NOT_POWERED true, so one run of 2 batches should have made 360.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 360) {
                    t.m_177284_("NOT_POWERED falling edge should execute configured 2 batches (expect 360mB, got " + rose + ")");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // 上升沿（非激活）：上电清除 NOT_POWERED，无新执行
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50330_);
        }).m_177544_(20).m_177562_(() -> {
            // Restoring power makes the condition false; no new run, so the amount stays 360.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 360) {
                    t.m_177284_("AUTOMATIC + NOT_POWERED should not fire on rising edge (expect 360mB, got " + rose + ")");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177562_(() -> {
            // 再次下降沿：再执行一次 2 批 =>> 共 720mB
            t.m_177245_(o.m_7918_(-1, 1, 2), Blocks.f_50016_);
        }).m_177544_(20).m_177562_(() -> {
            // A second removal of power gives another run: 360 + 360 = 720.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                int rose = tankAmount(sb, TinkerFluids.moltenRoseGold.get());
                if (rose != 720) {
                    t.m_177284_("NOT_POWERED should re-execute on each falling edge (expect 720mB, got " + rose + ")");
                    return;
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177543_();
    }

    /** 服务端保存兜底：熔化 MANUAL、合金 BLOCK_ALL =>> 拒绝。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer")
    public static void savePacketRejectsInvalidMode(GameTestHelper t) {
        // Checks the save preview without any world structure; it is called with null in place of
        // a smeltery and 0 as its last argument.
        net.minecraft.world.level.Level level = t.m_177100_();
        // An empty alloy config is passed as the current config in both calls, so rejection
        // depends only on the draft data.
        FilterConfig currentAlloy = new FilterConfig();
        FurnaceFilterData dataMeltingManual = new FurnaceFilterData();
        dataMeltingManual.getMelting().setMode(FilterConfig.FilterMode.MANUAL);
        // MANUAL is set on the melting config only; accepted() must be false.
        if (FilterSaveLogic.preview(null, level, dataMeltingManual, currentAlloy, 0).accepted()) {
            t.m_177284_("melting MANUAL mode must be rejected by save preview");
            return;
        }
        FurnaceFilterData dataAlloyBlockAll = new FurnaceFilterData();
        // BLOCK_ALL on the alloy config must be refused by the save path, even though
        // alloyBlockAll sets the same mode directly on the capability and gets enforcement.
        dataAlloyBlockAll.getAlloy().setMode(FilterConfig.FilterMode.BLOCK_ALL);
        if (FilterSaveLogic.preview(null, level, dataAlloyBlockAll, currentAlloy, 0).accepted()) {
            t.m_177284_("alloy BLOCK_ALL mode must be rejected by save preview");
            return;
        }
        t.m_177412_();
    }

    /** 白名单未拦截的合金产物 =>> 保存成功并返回警告。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void savePreviewWarnsUnblockedAlloy(GameTestHelper t) {
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form: "
                            + sb.getStructureResult().getMessage().getString());
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            // The live alloy config blacklists rose gold; the inputs and fuel
                            // below let the real smeltery hold alloy inputs before the preview is
                            // taken.
                            fd.getAlloy().setMode(FilterConfig.FilterMode.BLACKLIST);
                            fd.getAlloy().addEntry(0, FilterConfig.FilterEntry
                                    .fluid(TinkerFluids.moltenRoseGold.get(), ItemStack.f_41583_));
                        });
                // 给 360mB×2 输入
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 360),
                        IFluidHandler.FluidAction.EXECUTE);
                // Copper and gold are filled in equal amounts, 360 each.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 360),
                        IFluidHandler.FluidAction.EXECUTE);
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(60).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // currentAlloy mirrors the live blacklist and is passed to the preview as the
                // config being replaced.
                FilterConfig currentAlloy = new FilterConfig();
                currentAlloy.setMode(FilterConfig.FilterMode.BLACKLIST);
                currentAlloy.addEntry(0, FilterConfig.FilterEntry
                        .fluid(TinkerFluids.moltenRoseGold.get(), ItemStack.f_41583_));
                FurnaceFilterData draft = new FurnaceFilterData();
                // The draft switches to a whitelist that lists rose gold, the same fluid the
                // current blacklist blocks.
                draft.getAlloy().setMode(FilterConfig.FilterMode.WHITELIST);
                draft.getAlloy().addEntry(0, FilterConfig.FilterEntry
                        .fluid(TinkerFluids.moltenRoseGold.get(), ItemStack.f_41583_));
                FilterSaveLogic.Preview preview =
                        FilterSaveLogic.preview(sb, t.m_177100_(), draft, currentAlloy, 1);
                // The preview runs against the formed smeltery with 1 as its last argument; the
                // draft must be accepted despite any warning.
                if (!preview.accepted()) {
                    t.m_177284_("whitelist draft must be accepted by save preview");
                    return;
                }
                // Warnings are matched by their fluid() value against the registry key of molten
                // rose gold, so each warning identifies a fluid by its resource location.
                boolean warnedRose = preview.warnings().stream().anyMatch(w ->
                        w.fluid().equals(ForgeRegistries.FLUIDS.getKey(
                                TinkerFluids.moltenRoseGold.get())));
                if (!warnedRose) {
                    t.m_177284_("preview should warn about the unblocked rose gold alloy");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177543_();
    }

    /** 自动批次顺序：NBT 读写后顺序完整保留。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer")
    public static void autoOrderRoundtrip(GameTestHelper t) {
        // d is filled in the order rose_gold, bronze, hepatizon; moving holds the same three ids
        // in the order rose_gold, hepatizon, bronze.
        FurnaceFilterData d = new FurnaceFilterData();
        d.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:rose_gold"), 2);
        d.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:bronze"), 1);
        d.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:hepatizon"), 3);
        FurnaceFilterData moving = new FurnaceFilterData();
        moving.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:rose_gold"), 2);
        moving.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:hepatizon"), 3);
        moving.getAlloyAutoBatches().put(ResourceLocation.m_135820_("tconstruct:bronze"), 1);
        // d reads the data written from moving. If read merged into d's existing map and kept its
        // key order, the list would stay rose_gold, bronze, hepatizon and fail; passing requires
        // the order stored in the data to replace it.
        d.read(moving.write(new net.minecraft.nbt.CompoundTag()));
        // keySet is copied in iteration order, so the test also needs the batch map to keep
        // insertion order.
        java.util.List<ResourceLocation> order = new java.util.ArrayList<>(d.getAlloyAutoBatches().keySet());
        java.util.List<ResourceLocation> expect = new java.util.ArrayList<>();
        expect.add(ResourceLocation.m_135820_("tconstruct:rose_gold"));
        expect.add(ResourceLocation.m_135820_("tconstruct:hepatizon"));
        expect.add(ResourceLocation.m_135820_("tconstruct:bronze"));
        // Expected order is moving's: rose_gold, hepatizon, bronze.
        if (!order.equals(expect)) {
            t.m_177284_("auto batch order should survive NBT roundtrip: " + order);
            return;
        }
        t.m_177412_();
    }

    /**
     * 世界重进：清除激活标志并重置扫描计数后，合金必须立即保持阻止，不能留出窗口。
     */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void alloyReloadWindow(GameTestHelper t) {
        // Checks that clearing the stored active flag and page count, together with resetting the
        // structure's scan counter, does not open a gap in which alloying could start.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_ALLOY_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            // 锁过滤到位：BLOCK_ALL，并造有效待合金输入
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // 180 each of copper and gold give valid alloy input, so any gap in enforcement
                // would show up as canAlloy returning true.
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180),
                        IFluidHandler.FluidAction.EXECUTE);
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getAlloy().setMode(FilterConfig.FilterMode.BLOCK_ALL));
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000),
                                    IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(30).m_177562_(() -> {
            // Confirms enforcement is in place before the reset; without it, the post-reset check
            // could not show a change.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb && sb.getAlloyingModule().canAlloy()) {
                t.m_177284_("precondition: BLOCK_ALL should prevent alloying");
            }
        }).m_177562_(() -> {
            // 模拟重进：清理激活标志，并通过反射把 mixin 扫描计数器归零
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Resets the capability to inactive with zero active pages, the state the later
                // check must survive.
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.setAlloyActive(false);
                            fd.setAlloyActivePages(0);
                        });
                // Searches the fields declared on HeatingStructureBlockEntity itself for one whose
                // name ends in "$scanCounter" and sets it to 0 on this controller, which works
                // because the controller extends that class. Fields declared on a superclass are
                // not searched.
                try {
                    java.lang.reflect.Field cnt = null;
                    for (java.lang.reflect.Field f
                            : slimeknights.tconstruct.smeltery.block.entity
                            .controller.HeatingStructureBlockEntity.class.getDeclaredFields()) {
                        if (f.getName().endsWith("$scanCounter")) { cnt = f; break; }
                    }
                    // The field is added to that class at run time, so its absence is reported as
                    // a failure rather than skipped.
                    if (cnt == null) {
                        t.m_177284_("cannot find mixin scan counter field");
                        return;
                    }
                    cnt.setAccessible(true);
                    cnt.setInt(sb, 0);
                } catch (ReflectiveOperationException e) {
                    t.m_177284_("cannot reset scan counter: " + e);
                }
            }
        }).m_177544_(1).m_177562_(() -> {
            // 重进后立即断言：合金必须保持阻止
            BlockEntity be = t.m_177347_(CONTROLLER);
            // Checked in the very next step after the reset: alloying must already be refused,
            // before any later scan could restore the active state.
            if (be instanceof SmelteryBlockEntity sb && sb.getAlloyingModule().canAlloy()) {
                t.m_177284_("alloy must stay blocked right after world reload (no window)");
            }
        }).m_177543_();
    }

    /** 世界重进时熔化过滤同理：重置后须保持阻止。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer", m_177042_ = 300)
    public static void meltingReloadWindow(GameTestHelper t) {
        // Melting counterpart of alloyReloadWindow, with the item in slot 0 and BLOCK_ALL on the
        // melting config.
        BlockPos o = new BlockPos(2, 2, 2);
        buildSmeltery(t, o, ModBlocks.SEARED_MELTING_FILTER.get());
        final BlockPos CONTROLLER = o.m_7918_(2, 1, 4);

        t.m_177425_().m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) sb.updateStructure();
        }).m_177552_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                if (sb.getStructure() == null) {
                    t.m_177284_("smeltery structure did not form");
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(15).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                sb.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> fd.getMelting().setMode(FilterConfig.FilterMode.BLOCK_ALL));
                BlockEntity fuel = t.m_177347_(o.m_7918_(4, 1, 2));
                if (fuel != null) {
                    fuel.getCapability(ForgeCapabilities.FLUID_HANDLER).ifPresent(h ->
                            h.fill(new FluidStack(Fluids.f_76195_, 4000),
                                    IFluidHandler.FluidAction.EXECUTE));
                }
            } else {
                t.m_177284_("smeltery controller missing");
            }
        }).m_177544_(30).m_177562_(() -> {
            // Precondition: BLOCK_ALL must block heating before the reset.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb
                    && sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                t.m_177284_("precondition: BLOCK_ALL should prevent melting");
            }
        }).m_177562_(() -> {
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb) {
                // Clears the melting active flag and pages, then resets the same counter field as
                // in the alloy test.
                sb.getCapability(com.ralmefen.cap.FurnaceFilterCapability.FILTER)
                        .ifPresent(fd -> {
                            fd.setMeltingActive(false);
                            fd.setMeltingActivePages(0);
                        });
                try {
                    java.lang.reflect.Field cnt = null;
                    for (java.lang.reflect.Field f
                            : slimeknights.tconstruct.smeltery.block.entity
                            .controller.HeatingStructureBlockEntity.class.getDeclaredFields()) {
                        if (f.getName().endsWith("$scanCounter")) { cnt = f; break; }
                    }
                    if (cnt == null) {
                        t.m_177284_("cannot find mixin scan counter field");
                        return;
                    }
                    cnt.setAccessible(true);
                    cnt.setInt(sb, 0);
                } catch (ReflectiveOperationException e) {
                    t.m_177284_("cannot reset scan counter: " + e);
                }
            }
        }).m_177544_(1).m_177562_(() -> {
            // Heating must be refused right after the reset.
            BlockEntity be = t.m_177347_(CONTROLLER);
            if (be instanceof SmelteryBlockEntity sb
                    && sb.getMeltingInventory().getModule(0).canHeatItem(2000)) {
                t.m_177284_("melting must stay blocked right after world reload (no window)");
            }
        }).m_177543_();
    }

    /** 过滤激活状态必须随 NBT 保存/加载持久，并保留激活条件。 */
    @GameTest(m_177046_ = "empty", templateNamespace = "tinkers_strainer")
    public static void filterDataReloadKeepsActive(GameTestHelper t) {
        // Every field gets a distinct value: alloy pages 3 and 2, melting pages 2 and 1, and
        // different conditions. A read that swapped alloy and melting fields, or total and active
        // pages, would therefore not match.
        FurnaceFilterData fd = new FurnaceFilterData();
        fd.setAlloyActive(true);
        fd.setAlloyTotalPages(3);
        fd.setAlloyActivePages(2);
        fd.setAlloyCondition(FilterConfig.ActivationMode.NOT_POWERED);
        fd.setMeltingActive(true);
        fd.setMeltingTotalPages(2);
        fd.setMeltingActivePages(1);
        fd.setMeltingCondition(FilterConfig.ActivationMode.NEVER);
        // Written to a fresh tag and read into a new instance, so nothing carries over except what
        // the NBT holds.
        net.minecraft.nbt.CompoundTag tag = fd.write(new net.minecraft.nbt.CompoundTag());
        FurnaceFilterData restored = new FurnaceFilterData();
        restored.read(tag);
        // Conditions are checked first, then each side's active flag with its total and active
        // page counts.
        if (restored.getAlloyCondition() != FilterConfig.ActivationMode.NOT_POWERED
                || restored.getMeltingCondition() != FilterConfig.ActivationMode.NEVER) {
            t.m_177284_("activation conditions must survive save/load");
            return;
        }
        if (!restored.getAlloyActive() || restored.getAlloyTotalPages() != 3
                || restored.getAlloyActivePages() != 2) {
            t.m_177284_("alloy active state must survive save/load");
            return;
        }
        if (!restored.getMeltingActive() || restored.getMeltingTotalPages() != 2
                || restored.getMeltingActivePages() != 1) {
            t.m_177284_("melting active state must survive save/load");
            return;
        }
        // Reached only if all three groups of fields survived the round trip.
        t.m_177412_();
    }
}
