/*
 * Drives FilterNetwork's packets through one shared channel, CH, and checks both sides of each
 * exchange: the server-side filter data in a TestWorld, and what reaches the client through the
 * last recorded message, FilterPanel or the Ui helper. Every test first calls world(), which
 * starts the host, builds a seared controller with a melting or alloy filter, and clears CH's
 * record of sent messages, so each test's assertions see only its own traffic. Requests, edits,
 * manual synthesis, save preview and commit, and menu opening are each tried from within reach.
 * Several are also tried from out of reach (moveAway) or at a far, unloaded position, where the
 * server must answer nothing and load no chunk.
 */
package com.ralmefen.network;

import static com.ralmefen.cap.FilterConfig.ActivationMode.ALWAYS;
import static com.ralmefen.cap.FilterConfig.FilterMode.BLACKLIST;
import static com.ralmefen.cap.FilterConfig.FilterMode.BLOCK_ALL;
import static com.ralmefen.cap.FilterConfig.FilterMode.MANUAL;
import static com.ralmefen.cap.FilterConfig.FilterMode.WHITELIST;
import static com.ralmefen.network.FilterConfigEditPacket.ACTION_ADD_ENTRY;
import static com.ralmefen.network.FilterConfigEditPacket.ACTION_REMOVE_ENTRY;
import static com.ralmefen.network.FilterConfigEditPacket.ACTION_SET_CONDITION;
import static com.ralmefen.network.FilterConfigEditPacket.ACTION_SET_MODE;
import static com.ralmefen.network.FilterConfigEditPacket.TARGET_ALLOY;
import static com.ralmefen.network.FilterConfigEditPacket.TARGET_MELTING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.cap.IFurnaceFilterData;
import com.ralmefen.client.Ui;
import com.ralmefen.client.screen.FilterPanel;
import com.ralmefen.logic.ManualAlloyExecutor;
import com.ralmefen.menu.FilterMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.host.Host;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.fluids.TinkerFluids;

/** FilterNetwork's messages between the client's filter screen and the controller, through the host. */
class FilterNetworkTest {

    /**
     * Every packet in these tests addresses this position, so all server-side lookups resolve to
     * the TestWorld controller.
     */
    private static final BlockPos POS = TestWorld.CONTROLLER;
    private static final SimpleChannel CH = FilterNetwork.CHANNEL;

    /**
     * Host.start runs before the TestWorld is built. clearReceived runs after it, because the
     * assertions that expect List.of() or count exactly 1 or 6 received packets would otherwise
     * also count traffic from earlier tests or from world setup.
     */
    private static TestWorld world(boolean alloyFilter) {
        Host.start();
        Block filter = (alloyFilter ? ModBlocks.SEARED_ALLOY_FILTER : ModBlocks.SEARED_MELTING_FILTER).get();
        TestWorld w = new TestWorld("seared", filter);
        CH.clearReceived();
        return w;
    }

    private static ItemStack iron() {
        return new ItemStack(Items.f_42416_);
    }

    /**
     * Returns null when the client received nothing, so assertInstanceOf and assertEquals fail
     * with a message instead of throwing on get(-1).
     */
    private static Object lastToClient() {
        List<Object> received = CH.receivedByClient();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    /** 9 blocks south of the controller, out of the 8-block reach. */
    private static void moveAway(TestWorld w) {
        w.player.setPos(2.5, 1.5, 13.5);
    }

    /**
     * The mode is narrowed with (byte), which holds enum ordinals. Both trailing int arguments are
     * 0 in every edit these tests send.
     */
    private static void edit(byte target, byte action, int mode, ItemStack stack) {
        CH.sendToServer(new FilterConfigEditPacket(POS, target, action, (byte) mode, stack, 0, 0));
    }

    /** Copper and gold for two batches of rose gold in the smeltery's tank. */
    private static void fillCopperAndGold(TestWorld w) {
        w.controller.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180), FluidAction.EXECUTE);
        w.controller.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180), FluidAction.EXECUTE);
    }

    /** Lava in the fuel tank, then 20 ticks for the smeltery to heat up. */
    private static void heat(TestWorld w) {
        // ifPresent skips the fill silently when the block at TestWorld.FUEL exposes no fluid
        // handler capability.
        w.level.m_7702_(TestWorld.FUEL).getCapability(ForgeCapabilities.FLUID_HANDLER)
                .ifPresent(h -> h.fill(new FluidStack(Fluids.f_76195_, 4000), FluidAction.EXECUTE));
        w.tick(20);
    }

    /**
     * Sums every stack of the fluid, because the tank may hold it in more than one stack. The
     * result is 0 when the fluid is absent.
     */
    private static int amount(TestWorld w, Fluid fluid) {
        return w.controller.getTank().getFluids().stream().filter(s -> s.getFluid() == fluid)
                .mapToInt(FluidStack::getAmount).sum();
    }

    // Config sync

    @Test
    void configRequestIsAnsweredWithTheControllersSettings() {
        TestWorld w = world(false);
        w.filter().setMeltingCondition(ALWAYS);
        w.filter().getMelting().setMode(BLOCK_ALL);
        // The settings were changed directly on the server-side data, so FilterPanel can only see
        // BLOCK_ALL through the sync reply to this request.
        CH.sendToServer(new FilterConfigRequestPacket(POS));
        assertInstanceOf(FilterConfigSyncPacket.class, lastToClient());
        assertTrue(FilterPanel.isMeltingBlocked(POS, iron(), null));

        w.filter().getMelting().setMode(BLACKLIST);
        w.filter().getMelting().addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42417_)));
        // A second request is needed because direct changes to the data send nothing by
        // themselves. After this sync, the blacklist blocks only its one listed item.
        CH.sendToServer(new FilterConfigRequestPacket(POS));
        assertFalse(FilterPanel.isMeltingBlocked(POS, iron(), null));
        assertTrue(FilterPanel.isMeltingBlocked(POS, new ItemStack(Items.f_42417_), null));
    }

    @Test
    void configRequestFromFarAwayGetsNothing() {
        TestWorld w = world(false);
        moveAway(w);
        CH.sendToServer(new FilterConfigRequestPacket(POS));
        // The server did receive the packet (count 1), but the out-of-reach player gets no reply.
        assertEquals(1, CH.receivedByServer().size());
        assertEquals(List.of(), CH.receivedByClient());
    }

    @Test
    void requestsForAFarPositionLoadNoChunkThere() {
        TestWorld w = world(true);
        BlockPos far = new BlockPos(1600, 64, 1600);
        CH.sendToServer(new FilterConfigRequestPacket(far));
        CH.sendToServer(new FilterConfigEditPacket(far, TARGET_ALLOY, ACTION_SET_MODE, (byte) 0, ItemStack.f_41583_, 0, 0));
        CH.sendToServer(new FilterManualSynthesizePacket(far, new ResourceLocation("tconstruct", "rose_gold"), 1));
        CH.sendToServer(new FilterSaveRequestPacket(far, new CompoundTag()));
        CH.sendToServer(new FilterSaveCommitPacket(far, new CompoundTag()));
        CH.sendToServer(new FilterOpenMenuPacket(far));
        // All six packet types arrive at the server. None of them may cause the chunk at 1600, 64,
        // 1600 to be loaded.
        assertEquals(6, CH.receivedByServer().size());
        assertFalse(w.level.isChunkLoaded(far));
    }

    // Edit packet

    @Test
    void editsChangeTheControllerAndAreSyncedBack() {
        TestWorld w = world(false);
        IFurnaceFilterData f = w.filter();
        // Unlike the config test, each edit here goes through the packet, so the client-side
        // checks that follow rely on the sync the server sends back after every accepted edit.
        edit(TARGET_MELTING, ACTION_SET_CONDITION, ALWAYS.ordinal(), ItemStack.f_41583_);
        assertEquals(ALWAYS, f.getMeltingCondition());
        assertTrue(FilterPanel.isMeltingBlocked(POS, iron(), null)); // active now: the empty whitelist blocks all
        edit(TARGET_MELTING, ACTION_SET_MODE, BLACKLIST.ordinal(), ItemStack.f_41583_);
        assertEquals(BLACKLIST, f.getMelting().getMode());
        assertFalse(FilterPanel.isMeltingBlocked(POS, iron(), null));
        edit(TARGET_MELTING, ACTION_ADD_ENTRY, 0, iron());
        // The add puts the item first on page 0. Under BLACKLIST that item is then blocked, and
        // removing it unblocks it again.
        assertEquals(Items.f_42416_, f.getMelting().getPage(0).get(0).display().m_41720_());
        assertTrue(FilterPanel.isMeltingBlocked(POS, iron(), null));
        edit(TARGET_MELTING, ACTION_REMOVE_ENTRY, 0, ItemStack.f_41583_);
        assertEquals(List.of(), f.getMelting().getPage(0));
        assertFalse(FilterPanel.isMeltingBlocked(POS, iron(), null));
    }

    @Test
    void stickIsRefusedAndTheOpenPanelFlashes() throws InterruptedException {
        TestWorld w = world(false);
        Ui.openFilterScreen(w);
        edit(TARGET_MELTING, ACTION_ADD_ENTRY, 0, new ItemStack(Items.f_42398_));
        // The rejection is compared with equals, so the position, the target and the reason byte
        // must all match.
        assertEquals(new FilterAddRejectedPacket(POS, TARGET_MELTING, FilterAddRejectedPacket.REASON_NO_MELTING_RECIPE),
                lastToClient());
        assertEquals(List.of(), w.filter().getMelting().getPage(0));
        assertTrue(Ui.shows("This item cannot melt"));
    }

    @Test
    void editsForFilterPagesTheControllerLacksAreIgnored() {
        TestWorld w = world(false); // a melting filter only: no alloy pages
        edit(TARGET_ALLOY, ACTION_SET_MODE, BLACKLIST.ordinal(), ItemStack.f_41583_);
        // The request is dropped without a change: the alloy mode keeps its default, WHITELIST.
        assertEquals(WHITELIST, w.filter().getAlloy().getMode());
        // No reply of any kind is sent for the ignored edit.
        assertEquals(List.of(), CH.receivedByClient());
    }

    // Manual synthesis

    @Test
    void manualSynthesisRunsBatchesAndRefusalsComeBack() throws InterruptedException {
        TestWorld w = world(true);
        w.filter().getAlloy().setMode(MANUAL);
        w.filter().setAlloyCondition(ALWAYS);
        // The ticks run before any fluid is added.
        w.tick(10);
        fillCopperAndGold(w);
        heat(w);
        // Even in MANUAL mode with the ALWAYS condition, no rose gold appears until a synthesis
        // packet asks for it.
        assertEquals(0, amount(w, TinkerFluids.moltenRoseGold.get()));
        Ui.openFilterScreen(w);
        ResourceLocation roseGold = new ResourceLocation("tconstruct", "rose_gold");
        CH.sendToServer(new FilterManualSynthesizePacket(POS, roseGold, 1));
        // One batch turns the tank's 180 copper into 90 and yields 180 rose gold. The copper left
        // covers only one more batch, which is why the request for 2 below is refused.
        assertEquals(180, amount(w, TinkerFluids.moltenRoseGold.get()));
        assertEquals(90, amount(w, TinkerFluids.moltenCopper.get()));

        CH.sendToServer(new FilterManualSynthesizePacket(POS, roseGold, 2)); // one batch is left
        // The result's ordinal is narrowed to a byte, as in the rejection packet. The rose gold
        // amount stays at 180 because nothing runs.
        assertEquals(new FilterManualRejectedPacket(POS, (byte) ManualAlloyExecutor.Result.BATCH_OUT_OF_RANGE.ordinal()),
                lastToClient());
        assertEquals(180, amount(w, TinkerFluids.moltenRoseGold.get()));
        assertTrue(Ui.shows("Batch count out of range"));
    }

    // Save

    @Test
    void saveAsksConfirmationForUnblockedAlloysThenCommits() throws InterruptedException {
        TestWorld w = world(true);
        w.filter().setAlloyCondition(ALWAYS);
        heat(w);
        fillCopperAndGold(w);
        Ui.openFilterScreen(w);
        Ui.clickIcon(ModBlocks.SEARED_ALLOY_FILTER.get().asItem());
        Ui.clickText("Blacklist");
        Ui.clickText("Save");
        ResourceLocation roseGold = ForgeRegistries.FLUIDS.getKey(TinkerFluids.moltenRoseGold.get());
        // Switching to Blacklist would unblock rose gold, so the preview lists it with 2, matching
        // the two batches fillCopperAndGold leaves fluid for.
        assertEquals(new FilterSavePreviewPacket(POS, FilterSavePreviewPacket.STATUS_OK, List.of(roseGold), List.of(2)),
                lastToClient());
        assertTrue(Ui.dialogOpen());
        // The preview alone changes nothing on the server. The mode switches only after the dialog
        // is confirmed.
        assertEquals(WHITELIST, w.filter().getAlloy().getMode());

        Ui.clickText("Save"); // the dialog's
        assertEquals(BLACKLIST, w.filter().getAlloy().getMode());
        // The commit is answered with a full config sync rather than another preview.
        assertInstanceOf(FilterConfigSyncPacket.class, lastToClient());
        assertTrue(Ui.shows("Saved!"));
    }

    @Test
    void invalidDraftIsRejected() throws InterruptedException {
        TestWorld w = world(true);
        Ui.openFilterScreen(w);
        FurnaceFilterData draft = new FurnaceFilterData();
        draft.getAlloy().setMode(BLOCK_ALL); // not allowed for alloys
        // The draft is built and serialised as a client would send it. The server validates it and
        // answers with a preview whose status is REJECTED.
        CH.sendToServer(new FilterSaveRequestPacket(POS, draft.write(new CompoundTag())));
        assertEquals(FilterSavePreviewPacket.STATUS_REJECTED, ((FilterSavePreviewPacket) lastToClient()).status());
        // A rejected draft leaves the controller's alloy mode at its WHITELIST default.
        assertEquals(WHITELIST, w.filter().getAlloy().getMode());
        assertTrue(Ui.shows("Save rejected"));
    }

    // Open-menu packet

    @Test
    void openMenuGivesANearPlayerTheFilterMenuAndAFarOneNothing() {
        TestWorld w = world(false);
        CH.sendToServer(new FilterOpenMenuPacket(POS));
        // Within reach, the player's open menu becomes a FilterMenu.
        assertInstanceOf(FilterMenu.class, w.player.f_36096_);

        w.player.closeContainer();
        moveAway(w);
        CH.sendToServer(new FilterOpenMenuPacket(POS));
        // closeContainer has put inventoryMenu back, and the far request must leave it there.
        assertSame(w.player.inventoryMenu, w.player.f_36096_);
    }
}
