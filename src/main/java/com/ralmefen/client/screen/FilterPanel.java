/*
 * Client-side editor for the filter settings of a smeltery or foundry controller, with a melting
 * tab and an alloy tab. A server sync fills the static cache and, for the open panel at that
 * position, both a view copy and an editable draft. Local edits (entries, mode, activation
 * condition, tank limits, automatic batch counts) change the draft and set the dirty flag. Saving
 * sends the whole draft for a server preview: an empty preview commits at once, a non-empty one
 * opens a confirmation dialog, and the sync that answers a commit clears dirty and shows a brief
 * saved label. The owning screen calls open, which registers the panel as the static active one
 * that the packet handlers look up by position, and attachScreen to build the manual alloy
 * sub-panel, then forwards rendering and mouse input in panel-local coordinates.
 */
package com.ralmefen.client.screen;

import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FilterConfig.FilterEntry;
import com.ralmefen.cap.FilterConfig.LimitType;
import com.ralmefen.cap.FilterValidation;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.network.FilterAddRejectedPacket;
import com.ralmefen.network.FilterConfigEditPacket;
import com.ralmefen.network.FilterConfigRequestPacket;
import com.ralmefen.network.FilterConfigSyncPacket;
import com.ralmefen.network.FilterNetwork;
import com.ralmefen.network.FilterSaveCommitPacket;
import com.ralmefen.network.FilterSavePreviewPacket;
import com.ralmefen.network.FilterSaveRequestPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.smeltery.block.entity.controller.FoundryBlockEntity;

/** Filter-editing panel drawn inside the {@link FilterScreen} (client-only; never loaded server-side). */
public class FilterPanel {

    /**
     * Panel size in pixels. The *_X and *_Y offsets below are panel-local, measured from the
     * panel's top-left corner.
     */
    public static final int PANEL_W = 220;
    public static final int PANEL_H = 214;
    public static final int CONTENT_H = 128;

    private static final int TAB_W = 28;
    private static final int TAB_H = 27;
    // A negative y places the tabs above the panel's top edge.
    private static final int TAB_Y = -27;
    /**
     * The two tabs sit side by side, 28 px wide each: melting covers x 8..35 and alloy covers
     * 38..65, leaving a 2 px gap.
     */
    private static final int TAB_MELTING_X = 8;
    private static final int TAB_ALLOY_X = 38;
    private static final int STATUS_Y = 8;
    /**
     * Condition button is an 18 px square in the top-right corner, covering x 192..209 of the 220
     * px panel.
     */
    private static final int COND_X = 192;
    private static final int COND_Y = 6;
    private static final int COND_SIZE = 18;
    /**
     * Record slot is a 16 px cell at x 174..189, just left of the condition button.
     */
    private static final int RECORD_X = 174;
    private static final int RECORD_Y = 7;
    private static final int MODE_Y = 26;
    private static final int MODE_H = 12;
    private static final int MODE_X = 8;
    /**
     * Top of the first entry row when the mode buttons fit in one row; entriesY() adds MODE_H + 2
     * = 14, giving 56, when they wrap into two rows.
     */
    private static final int ENTRIES_Y = 42;
    private static final int VISIBLE_ROWS = 3;
    private static final int ROW_H = 24;
    /**
     * Rows span x 14..215. Slots start at ROW_X + 14 = SLOT_X = 28, the same offset the click hit
     * tests compute.
     */
    private static final int ROW_X = 14;
    private static final int ROW_W = 202;
    private static final int NUMBER_X = 16;
    private static final int SLOT_X = 28;
    private static final int SLOT_Y_OFFSET = 3;
    private static final int SCROLL_X = 8;
    private static final int SCROLL_W = 6;
    /**
     * Track height equals VISIBLE_ROWS * ROW_H = 3 * 24 = 72, so the scrollbar spans exactly the
     * visible rows.
     */
    private static final int SCROLL_H = 72;
    /**
     * Save button covers x 142..171, ending before the record slot at 174.
     */
    private static final int SAVE_W = 30;
    private static final int SAVE_H = 14;
    // Right part of the status strip, clear of the status text on the left.
    private static final int SAVE_X = 142;
    private static final int SAVE_Y = 8;
    private static final int EDITOR_H = 16;
    // Limit editor parts, in panel-local coordinates.
    private static final int EDITOR_TYPE_W = 46; // limit type button: NONE / TANK
    private static final int EDITOR_MINUS_W = 15;
    private static final int EDITOR_PLUS_W = 15;
    /**
     * Count field covers x 81..110 and the plus button starts 2 px after it at 113. The minus
     * button sits at a fixed x of 64 in both the drawing and the click code.
     */
    private static final int EDITOR_COUNT_X = 81;
    private static final int EDITOR_COUNT_W = 30;
    /**
     * How long a rejection hint blinks in the status line, in milliseconds.
     */
    private static final int FLASH_MS = 3000;

    /**
     * Tab ids stored in the tab field. Most getters below pick the alloy or melting half of the
     * draft by comparing against TAB_ALLOY.
     */
    public static final int TAB_MELTING = 0;
    public static final int TAB_ALLOY = 1;

    /**
     * Icons for the POWERED and NOT_POWERED conditions on the condition button.
     */
    private static final ResourceLocation TORCH = ResourceLocation.m_135820_("minecraft:textures/block/redstone_torch.png");
    private static final ResourceLocation TORCH_OFF = ResourceLocation.m_135820_("minecraft:textures/block/redstone_torch_off.png");
    private static final ResourceLocation SLOT = ResourceLocation.m_135820_("tinkers_strainer:textures/gui/slot.png");

    // --- Static client state: the open panel and the last synced furnace. ---
    private static @Nullable FilterPanel active;
    /**
     * Position the cachedData belongs to; null until the first sync arrives.
     */
    private static @Nullable BlockPos cachedPos;
    /**
     * Last synced settings of whichever controller synced most recently, kept even after the panel
     * closes; isMeltingBlocked reads only this copy.
     */
    private static final FurnaceFilterData cachedData = new FurnaceFilterData();

    /**
     * Overwritten on every sync for this panel's position, together with the draft.
     */
    private final FurnaceFilterData view = new FurnaceFilterData(); // last synced server state
    private final FurnaceFilterData draft = new FurnaceFilterData(); // local edit state, saved wholesale
    private boolean dirty = false;      // local edits not yet saved
    private boolean awaitingSave = false;  // a SaveCommit is in flight (success -> "Saved!")
    /**
     * Wall-clock millisecond time until which the save button shows the saved label.
     */
    private long savedFlashUntil = 0;
    private @Nullable ManualAlloyPanel manual; // created once the screen attaches
    // Confirmation dialog state.
    private int dialogKind = 0;          // 0 none; 1 dirty-exit; 2 negative-save (~confirm)
    /**
     * Parallel lists from the last negative save preview: previewBatches.get(i) belongs to
     * previewFluids.get(i).
     */
    private List<ResourceLocation> previewFluids = List.of();
    private List<Integer> previewBatches = List.of();
    private @Nullable FilterScreen screen;
    /**
     * Controller position this panel edits; starts at the origin and is set by open.
     */
    private BlockPos pos = BlockPos.f_121853_;
    private int tab = TAB_MELTING;
    /**
     * Each tab keeps its own selected page, so switching tabs restores that tab's selection.
     */
    private int alloyPage = 0;
    private int meltingPage = 0;
    /**
     * Index of the first visible page. It is shared by both tabs and re-clamped by clampState
     * whenever the tab or page count changes.
     */
    private int scrollOffset = 0;
    private boolean draggingScroll = false;
    /**
     * Rejection hint state: the hint blinks until flashUntil, and flashReason selects its text
     * through reasonKey.
     */
    private long flashUntil = 0;
    private byte flashReason = 1;
    /**
     * Copy of the held stack seen in the previous renderLabels call, used to detect a change in
     * what the player carries.
     */
    private ItemStack lastCarried = ItemStack.f_41583_;

    // --- Batch-capacity (tank size) editor: opened with right-click on an alloy whitelist entry; ---
    // changes here flow through the SAME draft/dirty/save pipeline as everything else.
    private int editPage = -1;           // -1 = closed
    /**
     * Slot index in editPage of the entry being edited; the editor counts as open whenever this is
     * 0 or more.
     */
    private int editIndex = -1;
    private LimitType editType = LimitType.NONE;
    /**
     * Limit size in batches. Every step clamps it to 1..999, and the stored limit is editBatches
     * times the basis recipe's output amount.
     */
    private int editBatches = 0;
    /**
     * Index into basisRecipes(), always used modulo the list size so it stays in range when the
     * list changes.
     */
    private int editBasisIndex = 0;
    // Hold-to-repeat state for the +/- buttons.
    private int stepDir = 0;
    private long stepStart = 0;
    private long lastStepAt = 0;

    // --- Save channel handlers (client) ---

    /** Applies a server sync to the cache and, if it belongs to the open panel, to its view and draft. */
    public static void acceptSync(FilterConfigSyncPacket packet) {
        // The cache is updated for every sync, even when no panel is open or the panel edits
        // another controller.
        cachedPos = packet.pos();
        applySync(cachedData, packet);
        FilterPanel panel = active;
        if (panel != null && panel.pos.equals(packet.pos())) {
            // A matching sync replaces both copies and clears dirty, so any unsaved local edits
            // are discarded.
            applySync(panel.view, packet);
            applySync(panel.draft, packet);
            panel.dirty = false;
            // awaitingSave is set only by sendSaveCommit, so the first matching sync after a
            // commit counts as its confirmation and turns on the saved label for 2000 ms.
            if (panel.awaitingSave) {
                panel.awaitingSave = false;
                panel.savedFlashUntil = System.currentTimeMillis() + 2000;
            }
            // The synced page count can be smaller than before, so the selected page and scroll
            // offset are pulled back into range.
            panel.clampState();
        }
    }

    /**
     * Reads the full NBT first and then applies the separately sent fields. Conditions arrive as
     * ordinals: with the four activation modes an index of 4 or -1 fails the range check and
     * leaves the target's previous condition unchanged.
     */
    private static void applySync(FurnaceFilterData target, FilterConfigSyncPacket packet) {
        target.read(packet.nbt());
        var values = FilterConfig.ActivationMode.values();
        int alloyIdx = packet.alloyCondition();
        int meltingIdx = packet.meltingCondition();
        if (alloyIdx >= 0 && alloyIdx < values.length) {
            target.setAlloyCondition(values[alloyIdx]);
        }
        if (meltingIdx >= 0 && meltingIdx < values.length) {
            target.setMeltingCondition(values[meltingIdx]);
        }
        target.setAlloyActive(packet.alloyActive());
        target.setMeltingActive(packet.meltingActive());
        target.setAlloyTotalPages(packet.alloyTotalPages());
        target.setAlloyActivePages(packet.alloyActivePages());
        target.setMeltingTotalPages(packet.meltingTotalPages());
        target.setMeltingActivePages(packet.meltingActivePages());
    }

    /** Client-side melting block check against the last synced filter settings.
     *  Unknown furnace = nothing blocked until synced. */
    public static boolean isMeltingBlocked(BlockPos pos, ItemStack stack, @Nullable net.minecraftforge.fluids.FluidStack resolvedOutput) {
        // Nothing is reported blocked before any sync, for a different controller, or while the
        // melting filter is inactive.
        if (cachedPos == null || !cachedPos.equals(pos) || !cachedData.getMeltingActive()) {
            return false;
        }
        // Delegates to the cached melting config with the synced active-page count and the
        // resolved output fluid.
        return cachedData.getMelting().isBlocked(stack, cachedData.getMeltingActivePages(), resolvedOutput);
    }

    /** Flashes the reason on the open panel if the rejected target is the active tab. */
    public static void acceptRejected(BlockPos pos, byte target, byte reason) {
        FilterPanel panel = active;
        if (panel == null || !panel.pos.equals(pos)) {
            return;
        }
        // A rejection aimed at the tab that is not shown is dropped without any feedback.
        boolean myTab = (target == FilterConfigEditPacket.TARGET_ALLOY && panel.tab == TAB_ALLOY)
                || (target == FilterConfigEditPacket.TARGET_MELTING && panel.tab == TAB_MELTING);
        if (myTab) {
            panel.flashUntil = System.currentTimeMillis() + FLASH_MS;
            panel.flashReason = reason;
        }
    }

    /** A manual synthesis was rejected: flash its reason on the alloy tab. */
    public static void acceptManualRejected(BlockPos pos, byte reason) {
        FilterPanel panel = active;
        if (panel == null || !panel.pos.equals(pos)) {
            return;
        }
        panel.flashUntil = System.currentTimeMillis() + FLASH_MS;
        // Shifting by 64 moves manual reasons into the 64..79 band of reasonKey; for example
        // reason 3 becomes 67 and selects the recipe key.
        panel.flashReason = (byte) (64 + reason);
    }

    /** Asks the server for a save preview of the draft; the preview decides whether a
     *  confirmation dialog opens. */
    private void sendSaveRequest() {
        // Sends a fresh serialization of the whole draft. This only asks for a preview and does
        // not set awaitingSave, so the preview answer decides whether a commit follows.
        FilterNetwork.CHANNEL.sendToServer(new FilterSaveRequestPacket(pos, draft.write(new CompoundTag())));
    }

    /** Commits the draft; the following sync confirms the save. */
    private void sendSaveCommit() {
        // Set before sending so that the sync answering this commit is recognized in acceptSync.
        awaitingSave = true;
        FilterNetwork.CHANNEL.sendToServer(new FilterSaveCommitPacket(pos, draft.write(new CompoundTag())));
    }

    // --- Save confirmation dialogs (driven by FilterScreen) ---

    public boolean isDialogOpen() {
        // Kind 0 means no dialog; 1 asks about unsaved changes on exit; 2 confirms a save that the
        // preview reported as destructive.
        return dialogKind != 0;
    }

    public int dialogKind() {
        return dialogKind;
    }

    /** True while local edits are not yet saved. */
    public boolean hasUnsavedChanges() {
        // Set by every local edit and cleared only when a matching sync arrives.
        return dirty;
    }

    /** Escape with unsaved changes: ask instead of closing. */
    public void openExitDialog() {
        dialogKind = 1;
    }

    public void dialogCancel() {
        dialogKind = 0;
    }

    public List<Component> dialogLines() {
        // The exit dialog shows one fixed line.
        if (dialogKind == 1) {
            return List.of(Component.m_237115_("gui.tinkers_strainer.dialog.dirty"));
        }
        // Negative save preview, one destroyed fluid per line.
        List<Component> lines = new java.util.ArrayList<>();
        // Header line first, then one line per previewed fluid with its batch count taken from the
        // same index.
        lines.add(Component.m_237110_("gui.tinkers_strainer.save.warning", ""));
        for (int i = 0; i < previewFluids.size(); i++) {
            Fluid fluid = net.minecraftforge.registries.ForgeRegistries.FLUIDS.getValue(previewFluids.get(i));
            // A fluid id that the client registry does not know is shown as its raw id.
            String name = fluid != null
                    ? fluid.getFluidType().getDescription().getString()
                    : previewFluids.get(i).toString();
            lines.add(Component.m_237113_(" - " + name + "（" + previewBatches.get(i) + " 批）"));
        }
        return lines;
    }

    public List<Component> dialogButtons() {
        // Button index matches dialogChoice: the exit dialog has save (0), discard (1) and cancel
        // (2); the save dialog has save (0) and cancel (1).
        return dialogKind == 1
                ? List.of(Component.m_237115_("gui.tinkers_strainer.dialog.save"),
                        Component.m_237115_("gui.tinkers_strainer.dialog.discard"),
                        Component.m_237115_("gui.tinkers_strainer.dialog.cancel"))
                : List.of(Component.m_237115_("gui.tinkers_strainer.dialog.save"),
                        Component.m_237115_("gui.tinkers_strainer.dialog.cancel"));
    }

    public void dialogChoice(int choice) {
        // Every choice closes the current dialog. Discard and cancel only do that here; nothing in
        // this class closes the screen or resets the draft.
        if (dialogKind == 1) {
            dialogKind = 0;
            if (choice == 0) {
                // Saving from the exit dialog still goes through the preview, so it can be
                // followed by the destructive-save dialog.
                sendSaveRequest();
            } // 1 = discard, 2 = cancel
        } else if (dialogKind == 2) {
            dialogKind = 0;
            if (choice == 0) {
                // Confirming the destructive-save dialog commits directly, without asking for
                // another preview.
                sendSaveCommit();
            }
        }
    }

    /** Handles the save preview: rejected -> flash; empty -> save directly; negative list -> confirm dialog. */
    public static void acceptSavePreview(FilterSavePreviewPacket packet) {
        FilterPanel panel = active;
        // Previews for another controller or with no open panel are ignored.
        if (panel == null || !panel.pos.equals(packet.pos())) {
            return;
        }
        if (packet.status() == FilterSavePreviewPacket.STATUS_REJECTED) {
            panel.flashUntil = System.currentTimeMillis() + FLASH_MS;
            panel.flashReason = SAVE_REJECTED;
            return;
        }
        // An empty fluid list means the save destroys nothing, so it commits without asking.
        if (packet.fluids().isEmpty()) {
            panel.sendSaveCommit();
            return;
        }
        // Stored for dialogLines before the dialog kind is set.
        panel.previewFluids = packet.fluids();
        panel.previewBatches = packet.batches();
        panel.dialogKind = 2;
    }

    /** Flash reason code for a rejected save request. */
    private static final byte SAVE_REJECTED = 100;

    /**
     * Resets the per-controller UI state. The draft keeps its old content until the sync answering
     * the request below replaces it.
     */
    public void open(BlockPos controllerPos) {
        pos = controllerPos;
        tab = TAB_MELTING;
        alloyPage = 0;
        meltingPage = 0;
        scrollOffset = 0;
        dirty = false;
        awaitingSave = false;
        savedFlashUntil = 0;
        dialogKind = 0;
        // Registered as active before the request is sent, so the reply finds this panel.
        active = this;
        if (manual != null) {
            manual.reset();
        }
        FilterNetwork.CHANNEL.sendToServer(new FilterConfigRequestPacket(controllerPos));
    }

    /**
     * The manual sub-panel exists only after this call, which is why every use of manual checks
     * for null first.
     */
    public void attachScreen(FilterScreen filterScreen) {
        this.screen = filterScreen;
        this.manual = new ManualAlloyPanel(filterScreen, this);
    }

    /**
     * Only clears the static reference if it still points to this panel, so a newer panel's
     * registration survives.
     */
    public void close() {
        if (active == this) {
            active = null;
        }
    }

    public boolean isFoundry() {
        // True when the client level has a foundry block entity at the controller position; false
        // when there is no client level.
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof FoundryBlockEntity;
    }

    private byte currentTarget() {
        return tab == TAB_ALLOY ? FilterConfigEditPacket.TARGET_ALLOY : FilterConfigEditPacket.TARGET_MELTING;
    }

    private FilterConfig currentConfig() {
        // Both tabs read and write the draft, never the view copy.
        return draftConfig();
    }

    private FilterConfig draftConfig() {
        return tab == TAB_ALLOY ? draft.getAlloy() : draft.getMelting();
    }

    private boolean manualMode() {
        // Manual/automatic alloy modes only apply on a smeltery (not a foundry) with filter pages.
        return tab == TAB_ALLOY && !isFoundry() && currentTotalPages() > 0
                && (draft.getAlloy().getMode() == FilterConfig.FilterMode.MANUAL
                        || draft.getAlloy().getMode() == FilterConfig.FilterMode.AUTOMATIC);
    }

    /** The alloy tab is in AUTOMATIC mode (drives the manual panel's automatic batch counts). */
    public boolean alloyAutoMode() {
        // Also requires every condition of manualMode, so on a foundry or without pages this is
        // false even if the draft mode is AUTOMATIC.
        return manualMode() && draft.getAlloy().getMode() == FilterConfig.FilterMode.AUTOMATIC;
    }

    public java.util.Map<ResourceLocation, Integer> getAlloyAutoBatches() {
        return draft.getAlloyAutoBatches();
    }

    /** Automatic batch counts changed in the manual panel. */
    public void autoBatchChanged() {
        // Only marks the draft unsaved; the counts themselves are kept in the map from
        // getAlloyAutoBatches.
        dirty = true;
    }

    private int currentTotalPages() {
        return tab == TAB_ALLOY ? draft.getAlloyTotalPages() : draft.getMeltingTotalPages();
    }

    private int currentActivePages() {
        return tab == TAB_ALLOY ? draft.getAlloyActivePages() : draft.getMeltingActivePages();
    }

    private FilterConfig.ActivationMode currentCondition() {
        return tab == TAB_ALLOY ? draft.getAlloyCondition() : draft.getMeltingCondition();
    }

    private int currentSelectedPage() {
        // Per-tab selection; setSelectedPage writes to the same field this reads.
        return tab == TAB_ALLOY ? alloyPage : meltingPage;
    }

    private void setSelectedPage(int page) {
        if (tab == TAB_ALLOY) {
            alloyPage = page;
        } else {
            meltingPage = page;
        }
    }

    public int getTotalPages() {
        return currentTotalPages();
    }

    /**
     * Adds the stack as an entry; in manual/automatic alloy mode adding is refused with a flash.
     */
    public void requestAdd(ItemStack stack) {
        // Code 101 maps to the no-add text in reasonKey.
        if (manualMode()) {
            flashUntil = System.currentTimeMillis() + FLASH_MS;
            flashReason = 101;
            return;
        }
        addEntryLocal(stack);
    }

    /** Screen-space area of the record slot. */
    public Rect2i getRecordArea(int panelX, int panelY) {
        // Same 16 px record cell as isOverRecordSlot, shifted into screen space by the panel
        // origin.
        return new Rect2i(panelX + RECORD_X, panelY + RECORD_Y, 16, 16);
    }

    /** True when a panel-local point is over the record slot. */
    public boolean isOverRecordSlot(int relX, int relY) {
        return isHovered(relX, relY, RECORD_X, RECORD_Y, 16, 16);
    }

    /**
     * Example: with 5 pages the selected page is clamped to 0..4 and the scroll offset to 0..2;
     * with 0 pages both become 0.
     */
    private void clampState() {
        int total = currentTotalPages();
        setSelectedPage(Math.max(0, Math.min(currentSelectedPage(), Math.max(0, total - 1))));
        int maxScroll = Math.max(0, total - VISIBLE_ROWS);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    private int modeButtonWidth(String key) {
        // At least 40 px wide, otherwise the translated label's width plus 8 px of padding.
        return Math.max(40, font().m_92895_(Component.m_237115_(key).getString()) + 8);
    }

    // Alloy tab: whitelist/blacklist/manual/automatic; melting tab: block all/whitelist/blacklist.
    private String[] modeKeys() {
        return tab == TAB_ALLOY
                ? new String[] { "gui.tinkers_strainer.mode.whitelist", "gui.tinkers_strainer.mode.blacklist", "gui.tinkers_strainer.mode.manual", "gui.tinkers_strainer.mode.automatic" }
                : new String[] { "gui.tinkers_strainer.mode.block_all", "gui.tinkers_strainer.mode.whitelist", "gui.tinkers_strainer.mode.blacklist" };
    }

    private FilterConfig.FilterMode[] modeValues() {
        return tab == TAB_ALLOY
                ? new FilterConfig.FilterMode[] { FilterConfig.FilterMode.WHITELIST, FilterConfig.FilterMode.BLACKLIST, FilterConfig.FilterMode.MANUAL, FilterConfig.FilterMode.AUTOMATIC }
                : new FilterConfig.FilterMode[] { FilterConfig.FilterMode.BLOCK_ALL, FilterConfig.FilterMode.WHITELIST, FilterConfig.FilterMode.BLACKLIST };
    }

    /** True when the mode buttons don't fit into one row. */
    private boolean modeNeedsTwoRows() {
        // Sums button widths plus 4 px gaps, drops the trailing gap and compares with 208, the
        // panel width minus the 8 px margin on each side and 4 px. Example: four 50 px buttons
        // need 4 * 54 - 4 = 212 > 208, so they wrap.
        int total = 0;
        for (String key : modeKeys()) {
            total += modeButtonWidth(key) + 4;
        }
        return total - 4 > 208;
    }

    /** Mode button x + width within a row, wrapping into two rows when needed. */
    private int[][] modeButtonLayout() {
        String[] keys = modeKeys();
        boolean twoRows = modeNeedsTwoRows();
        int[][] layout = new int[keys.length][2];
        if (!twoRows) {
            int x = MODE_X;
            for (int i = 0; i < keys.length; i++) {
                layout[i][0] = x;
                layout[i][1] = modeButtonWidth(keys[i]);
                x += layout[i][1] + 4;
            }
        } else {
            // The first row takes the larger half: 4 buttons split 2 + 2 and 3 buttons split 2 +
            // 1. That matches the i >= 2 rule used to pick the second row when drawing and
            // clicking.
            int half = (keys.length + 1) / 2;
            int x = MODE_X;
            for (int i = 0; i < half; i++) { // row 0
                layout[i][0] = x;
                layout[i][1] = modeButtonWidth(keys[i]);
                x += layout[i][1] + 4;
            }
            x = MODE_X;
            for (int i = half; i < keys.length; i++) { // row 1
                layout[i][0] = x;
                layout[i][1] = modeButtonWidth(keys[i]);
                x += layout[i][1] + 4;
            }
        }
        return layout;
    }

    private int entriesY() {
        // 42 with one row of mode buttons, 56 with two.
        return ENTRIES_Y + (modeNeedsTwoRows() ? MODE_H + 2 : 0);
    }

    /**
     * Draws the tabs, the record slot, the visible slot rows and the scrollbar.
     * Runs behind the item icons; relMouse is panel-local.
     */
    public void renderBackground(GuiGraphics graphics, int px, int py, int relMouseX, int relMouseY) {
        // On a foundry the alloy tab is drawn with a dimmed icon.
        boolean foundry = isFoundry();
        drawTab(graphics, px, py, TAB_MELTING_X, tab == TAB_MELTING, false, meltingTabIcon(foundry));
        drawTab(graphics, px, py, TAB_ALLOY_X, tab == TAB_ALLOY, foundry, alloyTabIcon());
        drawConditionButton(graphics, px, py, relMouseX, relMouseY);
        // Without filter pages only the tabs and the condition button are drawn.
        if (currentTotalPages() <= 0) {
            return;
        }
        if (manualMode()) {
            // Manual mode replaces the entry rows with its own panel.
            return;
        }

        // Record slot (top-right of the strip).
        drawSlot(graphics, px + RECORD_X, py + RECORD_Y);
        if (isHovered(relMouseX, relMouseY, RECORD_X, RECORD_Y, 16, 16)) {
            drawSlotHighlight(graphics, px + RECORD_X, py + RECORD_Y);
        }

        int total = currentTotalPages();
        // Pages at or beyond the active count are drawn darkened as inactive.
        int active = currentActivePages();
        int selected = currentSelectedPage();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int page = scrollOffset + row;
            if (page >= total) {
                break;
            }
            drawEntryRow(graphics, px, py, row, page, selected, page >= active, relMouseX, relMouseY);
        }
        // Drawn even when all pages fit; drawScrollbar then shows only the empty track.
        drawScrollbar(graphics, px, py, total);
    }

    /**
     * Draws texts, mode and save buttons and the limit editor; relMouse is panel-local.
     */
    public void renderLabels(GuiGraphics graphics, int px, int py, int relMouseX, int relMouseY, ItemStack carried) {
        // A changed held stack resets the 3 s error flash.
        if (!ItemStack.m_150942_(lastCarried, carried)) {
            flashUntil = 0;
        }
        // A copy is kept so later changes to the carried stack object do not show up in the stored
        // value.
        lastCarried = carried.m_41777_();

        Level level = Minecraft.m_91087_().f_91073_;
        int total = currentTotalPages();
        int active = currentActivePages();
        boolean flashing = System.currentTimeMillis() < flashUntil;

        boolean hintShown = false;
        if (flashing) {
            // 200 ms on / 200 ms off blink that clearly signals "rejected".
            if (blinkOn()) {
                drawHint(graphics, px, py, reasonKey(flashReason));
            }
            // Marked as shown even in the off phase, so the status line stays hidden and the hint
            // alternates with empty space.
            hintShown = true;
        } else if (!manualMode() && level != null && !carried.m_41619_()) {
            if (tab == TAB_ALLOY && FilterValidation.checkAlloy(level, carried) != FilterValidation.EntryCheck.VALID) {
                drawHint(graphics, px, py, "gui.tinkers_strainer.not_alloy_product");
                hintShown = true;
            } else if (tab == TAB_MELTING && FilterValidation.checkMelting(level, carried) != FilterValidation.EntryCheck.VALID) {
                drawHint(graphics, px, py, "gui.tinkers_strainer.no_melting_recipe");
                hintShown = true;
            }
        }
        // The status line appears only when no hint takes its place.
        if (!hintShown) {
            if (total <= 0) {
                graphics.m_280430_(font(), Component.m_237115_("gui.tinkers_strainer.status.missing"), px + ROW_X - 4, py + STATUS_Y, 0x404040);
            } else {
                graphics.m_280430_(font(), statusComponent(currentConfig(), total, active), px + ROW_X - 4, py + STATUS_Y, 0x404040);
            }
        }

        // Falls back to the plain row texts while the manual sub-panel is not attached, even in
        // manual mode.
        if (!manualMode() || manual == null) {
            for (int row = 0; row < VISIBLE_ROWS; row++) {
                int page = scrollOffset + row;
                if (page >= total) {
                    break;
                }
                int rowY = entriesY() + row * ROW_H;
                // Skips the number and inactive label of a row that the open limit editor
                // overlaps.
                if (editorCoversRowText(rowY)) {
                    continue; // the editor overlaps this row's number/badge
                }
                graphics.m_280488_(font(), String.valueOf(page + 1), px + NUMBER_X, py + rowY + 8, 0x404040);
                if (page >= active) {
                    String text = Component.m_237115_("gui.tinkers_strainer.status.inactive").getString();
                    int textW = font().m_92895_(text);
                    int tx = px + ROW_X + ROW_W - textW - 4;
                    int ty = py + rowY + 8;
                    // The inactive label is right-aligned 4 px inside the row. If it starts left
                    // of the end of the slot strip (SLOT_X + PAGE_SIZE * 18), it is put on a dark
                    // translucent backdrop.
                    if (tx < px + SLOT_X + FilterConfig.PAGE_SIZE * 18) { // label reaches into the slots: give it a backdrop
                        graphics.m_280509_(tx - 2, ty - 1, tx + textW + 2, ty + 9, 0x99000000);
                    }
                    graphics.m_280488_(font(), text, tx, ty, 0xFFFF5555);
                }
            }
        } else {
            // The sub-panel starts where the entry rows would, which moves down 14 px when the
            // mode buttons wrap.
            manual.setTopY(entriesY());
            manual.render(graphics, px, py, relMouseX, relMouseY);
        }

        // Mode buttons (on top of the gray strip, drawn after the rows behind them).
        String[] modeKeys = modeKeys();
        int[][] layout = modeButtonLayout();
        boolean twoRows = modeNeedsTwoRows();
        FilterConfig.FilterMode[] modeValues = modeValues();
        for (int i = 0; i < modeKeys.length; i++) {
            // Buttons from index 2 on go to the second row, one row height plus 2 px lower.
            int y = MODE_Y + (twoRows && i >= 2 ? MODE_H + 2 : 0);
            // Shown as selected when the draft's mode for this tab equals the button's mode.
            drawModeButton(graphics, px + layout[i][0], py + y, layout[i][1], currentConfig().getMode() == modeValues[i], modeKeys[i]);
        }

        // Save button (right part of the status strip).
        drawSaveButton(graphics, px, py, relMouseX, relMouseY);

        // Close the editor once its entry is no longer editable or visible.
        if (editIndex >= 0 && (tab != TAB_ALLOY || draftConfig().getMode() != FilterConfig.FilterMode.WHITELIST
                || editPage != currentSelectedPage() || editPage < scrollOffset || editPage >= scrollOffset + VISIBLE_ROWS)) {
            closeLimitEditor();
        }
        if (editIndex >= 0) {
            drawLimitEditor(graphics, px, py, relMouseX, relMouseY);
        }
        // Hold-to-repeat depends on this render call; no separate timer drives it.
        tickLimitHold(); // acceleration keeps ticking even while the cursor leaves the button
    }

    private int limitEditorY() {
        // Example: with page 4 selected and a scroll offset of 3 it lies on visible row 1, so with
        // one mode row the editor starts at 42 + 24 + 22 = 88.
        int row = currentSelectedPage() - scrollOffset;
        return entriesY() + row * ROW_H + ROW_H - 2; // starts 2px above the row's bottom, overlapping the next one
    }

    /** The batch-capacity editor overlaps this row's texts. */
    private boolean editorCoversRowText(int rowY) {
        if (editIndex < 0) {
            return false;
        }
        int ey = limitEditorY();
        // Tests whether the text band rowY+8..rowY+16 overlaps the editor band ey..ey+16.
        return rowY + 8 < ey + EDITOR_H && rowY + 8 + 8 > ey;
    }

    /**
     * True when an item icon at screen position (x, y) would overlap the limit editor or the
     * open dialog box, both of which are drawn after the rows.
     */
    private boolean iconCoveredByOverlay(int screenX, int screenY, int px, int py) {
        // The editor spans the full row width, so only the vertical overlap of the 16 px icon is
        // tested.
        if (editIndex >= 0) {
            int ey = screenY - py;
            int top = limitEditorY();
            if (ey < top + EDITOR_H && ey + 16 > top) {
                return true;
            }
        }
        if (screen != null) {
            // The screen returns null when no dialog is open; otherwise any overlap of the 16 px
            // icon with the box counts.
            Rect2i dialog = screen.dialogBoxRect();
            return dialog != null
                    && screenX < dialog.m_110085_() + dialog.m_110090_() && screenX + 16 > dialog.m_110085_()
                    && screenY < dialog.m_110086_() + dialog.m_110091_() && screenY + 16 > dialog.m_110086_();
        }
        return false;
    }

    private String limitTypeKey(LimitType type) {
        // Exhaustive over both limit types, so adding a type requires a key here.
        return switch (type) {
            case NONE -> "gui.tinkers_strainer.limit.none";
            case TANK -> "gui.tinkers_strainer.limit.tank";
        };
    }

    private void drawLimitEditor(GuiGraphics graphics, int px, int py, int relMouseX, int relMouseY) {
        int y = limitEditorY();
        int left = px + ROW_X;
        int ey = py + y;
        // Grey background with a 1 px black border on all four sides.
        graphics.m_280509_(left, ey, left + ROW_W, ey + EDITOR_H, 0xFFC6C6C6);
        graphics.m_280509_(left, ey, left + ROW_W, ey + 1, 0xFF000000);
        graphics.m_280509_(left, ey, left + 1, ey + EDITOR_H, 0xFF000000);
        graphics.m_280509_(left + ROW_W - 1, ey + 1, left + ROW_W, ey + EDITOR_H, 0xFF000000);
        graphics.m_280509_(left + 1, ey + EDITOR_H - 1, left + ROW_W, ey + EDITOR_H, 0xFF000000);

        // Limit type button at the row's left.
        String modeText = Component.m_237115_(limitTypeKey(editType)).getString();
        // Hover tests use panel-local coordinates while drawing uses screen coordinates, hence the
        // two offsets.
        drawEditorButton(graphics, left, ey + 1, EDITOR_TYPE_W, EDITOR_H - 2, modeText,
                isHovered(relMouseX, relMouseY, ROW_X, y + 1, EDITOR_TYPE_W, EDITOR_H - 2));

        // Without a limit there is no stepper and no basis toggle.
        if (editType == LimitType.NONE) {
            return;
        }
        // Minus button + batch count + plus button.
        int minusX = 64;
        drawEditorButton(graphics, px + minusX, ey + 1, EDITOR_MINUS_W, EDITOR_H - 2, "-",
                isHovered(relMouseX, relMouseY, minusX, y + 1, EDITOR_MINUS_W, EDITOR_H - 2));
        // The count text is centered inside the 30 px count field.
        String countText = Component.m_237110_("gui.tinkers_strainer.limit.count", String.valueOf(editBatches)).getString();
        graphics.m_280488_(font(), countText,
                px + EDITOR_COUNT_X + (EDITOR_COUNT_W - font().m_92895_(countText)) / 2, ey + 4, 0xFF404040);
        int plusX = EDITOR_COUNT_X + EDITOR_COUNT_W + 2;
        drawEditorButton(graphics, px + plusX, ey + 1, EDITOR_PLUS_W, EDITOR_H - 2, "+",
                isHovered(relMouseX, relMouseY, plusX, y + 1, EDITOR_PLUS_W, EDITOR_H - 2));

        // Basis toggle at the row's right, only with more than one recipe.
        List<AlloyRecipe> basis = basisRecipes();
        // With one or no basis recipe there is nothing to choose, so no toggle is drawn.
        if (basis.size() > 1) {
            // The label shows the output amount of the chosen basis recipe in millibuckets.
            int batch = basis.get(editBasisIndex % basis.size()).getOutput().getAmount();
            String basisText = "次=" + batch + "mB";
            int basisW = font().m_92895_(basisText) + 8;
            // Right-aligned to the row's edge: the button's x depends on its text width, which
            // clickLimitEditor recomputes the same way.
            int basisX = ROW_X + ROW_W - basisW; // right-aligned to the row's edge
            drawEditorButton(graphics, px + basisX, ey + 1, basisW, EDITOR_H - 2, basisText,
                    isHovered(relMouseX, relMouseY, basisX, y + 1, basisW, EDITOR_H - 2));
        }
    }

    private void drawEditorButton(GuiGraphics graphics, int x, int y, int w, int h, String text, boolean hovered) {
        drawUiButton(graphics, x, y, w, h, text, false, false, hovered);
    }

    /** Right-click hit test: opens the editor for a whitelisted entry under the cursor. */
    private boolean openLimitEditorAt(int relX, int relY) {
        // Tank limits can only be edited on the alloy tab in whitelist mode.
        if (tab != TAB_ALLOY || draftConfig().getMode() != FilterConfig.FilterMode.WHITELIST) {
            return false;
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int page = scrollOffset + row;
            if (page >= currentTotalPages()) {
                break;
            }
            // Only slots on the selected row open the editor.
            if (page != currentSelectedPage()) {
                continue;
            }
            int rowY = entriesY() + row * ROW_H;
            List<FilterEntry> entries = currentConfig().getPage(page);
            for (int i = 0; i < entries.size(); i++) {
                // ROW_X + 14 equals SLOT_X, the same x the rows are drawn at.
                int slotX = ROW_X + 14 + i * 18;
                int slotY = rowY + SLOT_Y_OFFSET;
                if (isHovered(relX, relY, slotX, slotY, 16, 16)) {
                    FilterEntry entry = entries.get(i);
                    editPage = page;
                    editIndex = i;
                    editType = entry.limitType();
                    // Converts the stored limit back into batches: a 432 mB limit with a 144 mB
                    // batch gives 3; a batch size of 0 gives 0.
                    editBatches = entry.limitBatchMb() > 0 ? entry.limitMb() / entry.limitBatchMb() : 0;
                    editBasisIndex = 0;
                    List<AlloyRecipe> basis = basisRecipes();
                    // Picks the first recipe whose output amount equals the stored batch size,
                    // falling back to index 0 when none matches.
                    for (int b = 0; b < basis.size(); b++) {
                        if (basis.get(b).getOutput().getAmount() == entry.limitBatchMb()) {
                            editBasisIndex = b;
                            break;
                        }
                    }
                    return true;
                }
            }
            // The selected row was found but the click missed its slots.
            return false;
        }
        return false;
    }

    private void closeLimitEditor() {
        // Clearing stepDir stops any running hold-repeat along with closing the editor.
        editIndex = -1;
        editPage = -1;
        stepDir = 0;
    }

    private Fluid editEntryFluid() {
        List<FilterEntry> page = draft.getAlloy().getPage(editPage);
        // Returns null when the edited index is outside the page's entries.
        if (editIndex < 0 || editIndex >= page.size()) {
            return null;
        }
        // The entry id is looked up in the fluid registry.
        return net.minecraftforge.registries.ForgeRegistries.FLUIDS.getValue(page.get(editIndex).id());
    }

    private List<AlloyRecipe> basisRecipes() {
        // Collects every alloying recipe in the client level whose output fluid is the edited
        // entry's fluid; returns an empty list without a fluid or a level. It is recomputed on
        // each call, including every frame while the editor is drawn.
        List<AlloyRecipe> result = new java.util.ArrayList<>();
        Fluid fluid = editEntryFluid();
        Level level = Minecraft.m_91087_().f_91073_;
        if (fluid == null || level == null) {
            return result;
        }
        for (AlloyRecipe recipe : level.m_7465_()
                .m_44013_(slimeknights.tconstruct.library.recipe.TinkerRecipeTypes.ALLOYING.get())) {
            if (recipe.getOutput().getFluid() == fluid) {
                result.add(recipe);
            }
        }
        return result;
    }

    /** Handles a left-click inside the editor; returns true if consumed. */
    private boolean clickLimitEditor(int relX, int relY) {
        int y = limitEditorY();
        // Limit type button toggles NONE / TANK.
        if (isHovered(relX, relY, ROW_X, y + 1, EDITOR_TYPE_W, EDITOR_H - 2)) {
            stepDir = 0;
            editType = switch (editType) {
                case NONE -> LimitType.TANK;
                case TANK -> LimitType.NONE;
            };
            // Switching to NONE zeroes the count; switching to TANK starts at 1 if the count was
            // 0.
            if (editType == LimitType.NONE) {
                editBatches = 0;
            } else if (editBatches <= 0) {
                editBatches = 1;
            }
            applyLimitEdit();
            return true;
        }
        if (editType == LimitType.NONE) {
            // Returning false lets mouseClicked treat the click as outside the editor and close
            // it.
            return false; // no stepper/basis without a limit
        }
        if (isHovered(relX, relY, 64, y + 1, EDITOR_MINUS_W, EDITOR_H - 2)) {
            // The first step happens immediately on press; tickLimitHold repeats it while the
            // button is held.
            startLimitHold(-1);
            return true;
        }
        if (isHovered(relX, relY, EDITOR_COUNT_X + EDITOR_COUNT_W + 2, y + 1, EDITOR_PLUS_W, EDITOR_H - 2)) {
            startLimitHold(1);
            return true;
        }
        List<AlloyRecipe> basis = basisRecipes();
        if (basis.size() > 1) {
            int batch = basis.get(editBasisIndex % basis.size()).getOutput().getAmount();
            String basisText = "次=" + batch + "mB";
            int basisW = font().m_92895_(basisText) + 8;
            int basisX = ROW_X + ROW_W - basisW; // right-aligned to the row's edge
            if (isHovered(relX, relY, basisX, y + 1, basisW, EDITOR_H - 2)) {
                stepDir = 0;
                // Each click advances to the next basis recipe, wrapping around after the last.
                editBasisIndex = (editBasisIndex + 1) % basis.size();
                applyLimitEdit();
                return true;
            }
        }
        return false;
    }

    private void startLimitHold(int dir) {
        stepDir = dir;
        stepStart = System.currentTimeMillis();
        // lastStepAt starts at the press time, so the first repeat fires on the first frame at
        // least 250 ms after the press.
        lastStepAt = stepStart;
        if (editType != LimitType.NONE) { // no value without a limit
            // Example: at 999 another plus step stays 999, and at 1 a minus step stays 1.
            editBatches = Math.max(1, Math.min(999, editBatches + dir));
            applyLimitEdit();
        }
    }

    /** Hold-to-repeat: 250 ms delay, then one step per 120 ms. */
    private void tickLimitHold() {
        // Repeats only while the editor is open, a button is held and a limit exists.
        if (editIndex < 0 || stepDir == 0 || editType == LimitType.NONE) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - stepStart < 250) {
            return;
        }
        // Steps come from render frames, so each frame makes at most one step and a low frame rate
        // yields fewer steps per second.
        if (now - lastStepAt >= 120) {
            lastStepAt = now;
            editBatches = Math.max(1, Math.min(999, editBatches + stepDir));
            applyLimitEdit();
        }
    }

    private void applyLimitEdit() {
        List<FilterEntry> page = draft.getAlloy().getPage(editPage);
        // An entry that disappeared from the page closes the editor instead of writing.
        if (editIndex < 0 || editIndex >= page.size()) {
            closeLimitEditor();
            return;
        }
        int batchMb = 0;
        if (editType != LimitType.NONE) {
            List<AlloyRecipe> basis = basisRecipes();
            if (basis.isEmpty()) {
                // Without a matching alloying recipe the batch size and the resulting limit are
                // both 0.
                batchMb = 0; // no basis recipe: the limit becomes zero
            } else {
                batchMb = basis.get(editBasisIndex % basis.size()).getOutput().getAmount();
            }
        }
        // NONE stores no limit at all, so switching back to TANK later starts from the editor's count.
        int limitMb = editType == LimitType.NONE ? 0 : editBatches * batchMb;
        // Replaces the entry in the list returned for the edited page with a copy carrying the new
        // limit.
        page.set(editIndex, page.get(editIndex).withLimit(editType, limitMb, batchMb));
        dirty = true;
    }

    /**
     * The save button always renders, greyed out while there is nothing to save.
     */
    private void drawSaveButton(GuiGraphics graphics, int px, int py, int relMouseX, int relMouseY) {
        // Enabled, and hoverable, only while there are unsaved edits.
        boolean enabled = dirty;
        boolean hovered = enabled && isHovered(relMouseX, relMouseY, SAVE_X, SAVE_Y, SAVE_W, SAVE_H);
        boolean flashing = System.currentTimeMillis() < savedFlashUntil;
        String label = flashing
                ? Component.m_237115_("gui.tinkers_strainer.saved").getString()
                : Component.m_237115_("gui.tinkers_strainer.save").getString();
        int bx = px + SAVE_X;
        int by = py + SAVE_Y;
        if (flashing) {
            // Brief "Saved!" confirmation: the button stays pressed for the flash duration.
            drawUiButton(graphics, bx, by, SAVE_W, SAVE_H, label, true, false, false);
        } else {
            drawUiButton(graphics, bx, by, SAVE_W, SAVE_H, label, false, !enabled, hovered);
        }
    }

    /**
     * Draws the panel's tooltips. mouseX/mouseY are screen-space.
     */
    public void renderTooltip(GuiGraphics graphics, int px, int py, int mouseX, int mouseY) {
        int cx = mouseX - px;
        // Tooltip hit tests below use panel-local coordinates.
        int cy = mouseY - py;
        // Batch editor first; its rect overlaps the rows below.
        if (editIndex >= 0 && editType != LimitType.NONE && isHovered(cx, cy, EDITOR_COUNT_X, limitEditorY(), EDITOR_COUNT_W, EDITOR_H)) { // the count field at its fixed position
            List<AlloyRecipe> basis = basisRecipes();
            // Shows the limit in total millibuckets: 3 batches of a 144 mB recipe display as
            // formatMb(432).
            int batch = basis.isEmpty() ? 0 : basis.get(editBasisIndex % basis.size()).getOutput().getAmount();
            graphics.m_280557_(font(), Component.m_237113_("= " + FilterConfig.formatMb(editBatches * batch)), mouseX, mouseY);
            return;
        }
        // Tooltips from the manual sub-panel take precedence over the rest of the panel.
        if (manualMode() && manual != null) {
            List<Component> manualTip = manual.getTooltip(cx, cy);
            if (!manualTip.isEmpty()) {
                List<net.minecraft.util.FormattedCharSequence> seqs = manualTip.stream().map(Component::m_7532_).toList();
                graphics.m_280245_(font(), seqs, mouseX, mouseY);
                return;
            }
        }
        if (isHovered(cx, cy, SAVE_X, SAVE_Y, SAVE_W, SAVE_H)) { // save button tooltip
            // Reads as unsaved while there are edits, otherwise shows the plain save label.
            graphics.m_280557_(font(), Component.m_237115_(dirty ? "gui.tinkers_strainer.unsaved" : "gui.tinkers_strainer.save"), mouseX, mouseY);
            return;
        }
        if (isHovered(cx, cy, TAB_MELTING_X, TAB_Y, TAB_W, TAB_H)) {
            graphics.m_280557_(font(), Component.m_237115_("gui.tinkers_strainer.melting"), mouseX, mouseY);
        } else if (isHovered(cx, cy, TAB_ALLOY_X, TAB_Y, TAB_W, TAB_H)) {
            // On a foundry the alloy tab's tooltip explains that alloying is not available there.
            if (isFoundry()) {
                graphics.m_280557_(font(), Component.m_237115_("gui.tinkers_strainer.foundry_no_alloy"), mouseX, mouseY);
            } else {
                graphics.m_280557_(font(), Component.m_237115_("gui.tinkers_strainer.alloy"), mouseX, mouseY);
            }
        } else if (isHovered(cx, cy, COND_X, COND_Y, COND_SIZE, COND_SIZE)) {
            graphics.m_280557_(font(), Component.m_237110_("gui.tinkers_strainer.condition.tooltip", conditionName(currentCondition()).getString()), mouseX, mouseY);
        } else if (currentTotalPages() > 0 && isHovered(cx, cy, RECORD_X, RECORD_Y, 16, 16)) {
            graphics.m_280557_(font(), Component.m_237115_("gui.tinkers_strainer.record"), mouseX, mouseY);
        }
    }

    /**
     * Handles clicks in priority order: manual panel, limit editor, tabs, save, condition,
     * record slot, mode buttons, rows, scrollbar.
     */
    public boolean mouseClicked(int relX, int relY, int button, ItemStack carried) {
        // Computed once up front because tab clicks below need it.
        boolean foundry = isFoundry();
        // The manual panel gets the click first.
        if (manualMode() && manual != null && manual.mouseClicked(relX, relY, button)) {
            return true;
        }
        // With the editor open, a click inside it is used there; any other click closes it and
        // then continues through the checks below.
        if (editIndex >= 0) {
            // The editor is open: clicks inside it use it, anything else closes it.
            if (clickLimitEditor(relX, relY)) {
                playClick();
                return true;
            }
            closeLimitEditor();
        }
        // Right-click opens the batch editor only over a slot of the selected whitelist row.
        if (button == 1 && openLimitEditorAt(relX, relY)) { // right-click: batch editor
            playClick();
            return true;
        }
        if (isHovered(relX, relY, TAB_MELTING_X, TAB_Y, TAB_W, TAB_H)) {
            tab = TAB_MELTING;
            if (manual != null) {
                manual.reset();
            }
            clampState();
            playClick();
            return true;
        }
        if (isHovered(relX, relY, TAB_ALLOY_X, TAB_Y, TAB_W, TAB_H)) {
            // On a foundry the click is still consumed, so it does not reach anything under the
            // tab.
            if (!foundry) { // foundries have no alloy tab: consume the click, do nothing
                tab = TAB_ALLOY;
                if (manual != null) {
                    manual.reset();
                }
                clampState();
                playClick();
            }
            return true;
        }
        if (isHovered(relX, relY, SAVE_X, SAVE_Y, SAVE_W, SAVE_H)) {
            // Always goes through the server preview: an empty preview saves silently, otherwise a
            // confirmation dialog opens.
            if (dirty) { // always via the server: empty list saves silently, otherwise confirm dialog
                sendSaveRequest();
                playClick();
            }
            return true; // disabled (saved state) still consumes the click
        }
        // Without pages only tabs, save and nothing else react.
        if (currentTotalPages() <= 0) {
            return false;
        }
        if (isHovered(relX, relY, COND_X, COND_Y, COND_SIZE, COND_SIZE)) {
            cycleConditionLocal();
            playClick();
            return true;
        }
        // Left-click with a held stack on the record slot adds it to the selected page.
        if (!manualMode() && button == 0 && !carried.m_41619_() && isHovered(relX, relY, RECORD_X, RECORD_Y, 16, 16)) {
            addEntryLocal(carried);
            playClick();
            return true;
        }
        if (clickModeButtons(relX, relY)) {
            playClick();
            return true;
        }
        if (!manualMode() && clickEntryRow(relX, relY)) {
            playClick();
            return true;
        }
        if (!manualMode() && clickScrollbar(relX, relY)) {
            // Starts a drag that mouseDragged continues until mouseReleased.
            return true; // dragging may start here
        }
        return false;
    }

    public boolean mouseScrolled(int relX, int relY, double delta) {
        // In manual mode the sub-panel handles all scrolling.
        if (manualMode() && manual != null) {
            return manual.mouseScrolled(relX, relY, delta);
        }
        // Batch-capacity field: scroll steps the count.
        if (editIndex >= 0 && editType != LimitType.NONE && isHovered(relX, relY, ROW_X, limitEditorY(), ROW_W, EDITOR_H)) {
            // Scrolling up adds a batch and scrolling down removes one, clamped to 1..999.
            editBatches = Math.max(1, Math.min(999, editBatches + (delta > 0 ? 1 : -1)));
            applyLimitEdit();
            return true;
        }
        // Only scrolls while the pointer is vertically within the 72 px entries band, at any x.
        if (relY < entriesY() || relY >= entriesY() + SCROLL_H) {
            return false;
        }
        int max = Math.max(0, currentTotalPages() - VISIBLE_ROWS);
        if (max <= 0) {
            return false;
        }
        // A positive delta (wheel up) lowers the offset, showing earlier pages; the result stays
        // within 0..max.
        scrollOffset = Math.max(0, Math.min(scrollOffset + (delta > 0 ? -1 : 1), max));
        return true;
    }

    public boolean mouseDragged(int relX, int relY, int button, double dx, double dy) {
        // Only continues a drag started by clickScrollbar.
        if (button == 0 && draggingScroll) {
            scrollTo(relY);
            return true;
        }
        return false;
    }

    public boolean mouseReleased(int relX, int relY, int button) {
        // Cleared before any forwarding, so releasing the mouse anywhere stops hold-repeat.
        stepDir = 0; // stop batch-field hold-stepping
        if (manualMode() && manual != null) {
            return manual.mouseReleased(relX, relY, button);
        }
        if (button == 0 && draggingScroll) {
            draggingScroll = false;
            return true;
        }
        return false;
    }

    private Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    // ==== Drawing: tabs and condition ====

    /** Melting filter item as the melting tab's icon; scorched variant on a foundry. */
    private ItemStack meltingTabIcon(boolean foundry) {
        // A foundry gets the scorched filter item as its icon, a smeltery the seared one.
        return new ItemStack(foundry
                ? ModBlocks.SCORCHED_MELTING_FILTER.get()
                : ModBlocks.SEARED_MELTING_FILTER.get());
    }

    /** Seared alloy filter item as the alloy tab's icon. */
    private ItemStack alloyTabIcon() {
        return new ItemStack(ModBlocks.SEARED_ALLOY_FILTER.get());
    }

    /** Tab drawn above the panel's top edge (negative y); the selected tab reaches into the panel. */
    private void drawTab(GuiGraphics graphics, int px, int py, int x, boolean selected, boolean disabled, ItemStack icon) {
        int left = px + x;
        // TAB_Y is negative, so the tab sits above the panel's top edge.
        int top = py + TAB_Y;
        int face = selected ? 0xFFC6C6C6 : 0xFF9A9A9A;
        // The body starts 3 px below the top, leaving room for the stepped, rounded outline drawn
        // over the next rows.
        graphics.m_280509_(left, top + 3, left + TAB_W, top + TAB_H, face);                  // body (down to the seam)
        graphics.m_280509_(left, top + 3, left + 1, top + TAB_H, 0xFF000000);                // left outline
        graphics.m_280509_(left + 1, top + 3, left + 3, top + TAB_H, 0xFFFFFFFF);            // light bevel
        graphics.m_280509_(left + 3, top + 3, left + TAB_W - 4, top + TAB_H, face);          // bevel -> face
        graphics.m_280509_(left + TAB_W - 4, top + 3, left + TAB_W - 2, top + TAB_H, 0xFF555555); // shadow
        graphics.m_280509_(left + TAB_W - 2, top + 3, left + TAB_W, top + TAB_H, 0xFF000000); // right outline
        graphics.m_280509_(left + 2, top, left + TAB_W - 4, top + 1, 0xFF000000);            // rounded top outline
        graphics.m_280509_(left + 1, top + 1, left + 2, top + 2, 0xFF000000);
        graphics.m_280509_(left + 2, top + 1, left + TAB_W - 4, top + 2, 0xFFFFFFFF);        // highlight on top edge
        graphics.m_280509_(left + TAB_W - 4, top + 1, left + TAB_W - 3, top + 2, 0xFF000000);
        graphics.m_280509_(left, top + 2, left + 1, top + 3, 0xFF000000);                    // side outlines meet outline
        graphics.m_280509_(left + 1, top + 2, left + TAB_W - 4, top + 3, 0xFFFFFFFF);
        graphics.m_280509_(left + TAB_W - 4, top + 2, left + TAB_W - 3, top + 3, face);
        graphics.m_280509_(left + TAB_W - 3, top + 2, left + TAB_W - 2, top + 3, 0xFF000000);
        // The selected tab extends its face and bevel a few pixels below TAB_H, opening its bottom
        // into the panel.
        if (selected) {
            graphics.m_280509_(left, top + TAB_H, left + 1, top + TAB_H + 1, 0xFF000000);   // open bottom
            graphics.m_280509_(left + 1, top + TAB_H, left + 3, top + TAB_H + 1, 0xFFFFFFFF);
            graphics.m_280509_(left + 3, top + TAB_H, left + TAB_W - 4, top + TAB_H + 1, face);
            graphics.m_280509_(left + TAB_W - 4, top + TAB_H, left + TAB_W - 2, top + TAB_H + 1, 0xFF555555);
            graphics.m_280509_(left + TAB_W - 2, top + TAB_H, left + TAB_W, top + TAB_H + 1, 0xFF000000);
            graphics.m_280509_(left + 1, top + TAB_H + 1, left + 3, top + TAB_H + 2, 0xFFFFFFFF);
            graphics.m_280509_(left + 3, top + TAB_H + 1, left + TAB_W - 4, top + TAB_H + 2, face);
            graphics.m_280509_(left + TAB_W - 4, top + TAB_H + 1, left + TAB_W - 2, top + TAB_H + 2, 0xFF555555);
            graphics.m_280509_(left + 3, top + TAB_H + 2, left + TAB_W - 4, top + TAB_H + 4, face);
        }
        // Icon centered horizontally: (28 - 16) / 2 = 6 px from the tab's left edge.
        graphics.m_280480_(icon, left + (TAB_W - 16) / 2, top + 7);
        // A disabled tab gets a translucent black square over its icon.
        if (disabled) {
            graphics.m_280509_(left + (TAB_W - 16) / 2, top + 7,
                    left + (TAB_W - 16) / 2 + 16, top + 7 + 16, 0x88000000);
        }
    }

    private void drawConditionButton(GuiGraphics graphics, int px, int py, int relMouseX, int relMouseY) {
        int bx = px + COND_X;
        int by = py + COND_Y;
        boolean hovered = isHovered(relMouseX, relMouseY, COND_X, COND_Y, COND_SIZE, COND_SIZE);
        // Empty label: the content is drawn on top in the switch below.
        drawUiButton(graphics, bx, by, COND_SIZE, COND_SIZE, "", false, false, hovered);
        // 16px content area, centered in the 18px button
        int ix = bx + 1;
        int iy = by + 1;
        // ALWAYS and NEVER draw a text glyph centered in the 16 px area; the redstone conditions
        // draw a torch texture.
        switch (currentCondition()) {
            case ALWAYS -> {
                String text = "\u2713";
                graphics.m_280488_(font(), text, ix + (16 - font().m_92895_(text)) / 2, iy + 4, 0xFF000000);
            }
            case NEVER -> {
                String text = "\u2717";
                graphics.m_280488_(font(), text, ix + (16 - font().m_92895_(text)) / 2, iy + 4, 0xFF000000);
            }
            case POWERED -> graphics.m_280163_(TORCH, ix, iy, 0.0F, 0.0F, 16, 16, 16, 16);
            case NOT_POWERED -> graphics.m_280163_(TORCH_OFF, ix, iy, 0.0F, 0.0F, 16, 16, 16, 16);
        }
    }

    private Component conditionName(FilterConfig.ActivationMode mode) {
        // Exhaustive over the four activation modes.
        return switch (mode) {
            case ALWAYS -> Component.m_237115_("gui.tinkers_strainer.condition.always");
            case NEVER -> Component.m_237115_("gui.tinkers_strainer.condition.never");
            case POWERED -> Component.m_237115_("gui.tinkers_strainer.condition.powered");
            case NOT_POWERED -> Component.m_237115_("gui.tinkers_strainer.condition.not_powered");
        };
    }

    private Component statusComponent(FilterConfig config, int totalPages, int activePages) {
        // Same missing-status text that renderLabels shows directly when there are no pages.
        if (totalPages <= 0) {
            return Component.m_237115_("gui.tinkers_strainer.status.missing");
        }
        MutableComponent count = Component.m_237110_(
                "gui.tinkers_strainer.status.activated_count", String.valueOf(activePages), String.valueOf(totalPages));
        MutableComponent mode = switch (config.getMode()) {
            case BLOCK_ALL -> Component.m_237115_("gui.tinkers_strainer.mode.block_all");
            case WHITELIST -> Component.m_237115_("gui.tinkers_strainer.mode.whitelist");
            case BLACKLIST -> Component.m_237115_("gui.tinkers_strainer.mode.blacklist");
            case MANUAL -> Component.m_237115_("gui.tinkers_strainer.mode.manual");
            case AUTOMATIC -> Component.m_237115_("gui.tinkers_strainer.mode.automatic");
        };
        // Joins the active/total count and the mode name with " - ".
        return count.m_130946_(" - ").m_7220_(mode);
    }

    private void drawHint(GuiGraphics graphics, int px, int py, String key) {
        String text = Component.m_237115_(key).getString();
        // Drawn at the status line's position in red, replacing the status text.
        graphics.m_280488_(font(), text, px + ROW_X - 4, py + STATUS_Y, 0xFF5555);
    }

    /** Blink phase for rejection feedback (200 ms on, 200 ms off). */
    private boolean blinkOn() {
        // Example: at 1200 ms, 1200 / 200 = 6 is even, so the hint shows; at 1000 ms, 5 is odd, so
        // it is hidden.
        return (System.currentTimeMillis() / 200) % 2 == 0;
    }

    /** Translation key for a reject reason (add codes 0/1/2, manual-mode codes 64+, save/add refusals 100/101). */
    private String reasonKey(byte reason) {
        // The 64..79 band holds manual reasons offset by acceptManualRejected; 64 itself and the
        // unlisted codes in this band fall to the cold key.
        if (reason >= 64 && reason < 80) {
            return switch (reason - 64) {
                case 1 -> "gui.tinkers_strainer.manual.reject.mode";
                case 2 -> "gui.tinkers_strainer.manual.reject.not_active";
                case 3 -> "gui.tinkers_strainer.manual.reject.recipe";
                case 4 -> "gui.tinkers_strainer.manual.reject.range";
                case 5 -> "gui.tinkers_strainer.manual.reject.inputs";
                case 6 -> "gui.tinkers_strainer.manual.reject.space";
                default -> "gui.tinkers_strainer.manual.reject.cold";
            };
        }
        if (reason == SAVE_REJECTED) {
            return "gui.tinkers_strainer.save.rejected";
        }
        if (reason == 101) {
            return "gui.tinkers_strainer.manual.no_add";
        }
        // Any code not matched above, including unknown ones, falls back to the not-alloy-product
        // text.
        return switch (reason) {
            case FilterAddRejectedPacket.REASON_NO_MELTING_RECIPE -> "gui.tinkers_strainer.no_melting_recipe";
            case FilterAddRejectedPacket.REASON_PAGE_FULL -> "gui.tinkers_strainer.page_full";
            default -> "gui.tinkers_strainer.not_alloy_product";
        };
    }

    // ==== Drawing: slot area ====

    private void drawEntryRow(GuiGraphics graphics, int px, int py, int row, int page, int selectedPage, boolean inactive, int relMouseX, int relMouseY) {
        int rowX = px + ROW_X;
        int rowY = py + entriesY() + row * ROW_H;

        boolean selected = page == selectedPage;
        // The selected row is raised with a bevel; the others are flat with a dark outline.
        if (selected) {
            // Raised pixel border (light top-left, dark bottom-right)
            graphics.m_280509_(rowX, rowY, rowX + ROW_W, rowY + ROW_H, 0xFFD8D8D8);
            graphics.m_280509_(rowX, rowY, rowX + ROW_W - 1, rowY + 1, 0xFFFFFFFF);
            graphics.m_280509_(rowX, rowY, rowX + 1, rowY + ROW_H - 1, 0xFFFFFFFF);
            graphics.m_280509_(rowX + ROW_W - 1, rowY + 1, rowX + ROW_W, rowY + ROW_H, 0xFF555555);
            graphics.m_280509_(rowX + 1, rowY + ROW_H - 1, rowX + ROW_W, rowY + ROW_H, 0xFF555555);
        } else {
            // Inactive rows get a darker fill.
            graphics.m_280509_(rowX, rowY, rowX + ROW_W, rowY + ROW_H, inactive ? 0xFF5F5F5F : 0xFFB0B0B0);
            graphics.m_280509_(rowX, rowY, rowX + ROW_W, rowY + 1, 0xFF606060);
            graphics.m_280509_(rowX, rowY, rowX + 1, rowY + ROW_H, 0xFF606060);
            graphics.m_280509_(rowX + ROW_W - 1, rowY, rowX + ROW_W, rowY + ROW_H, 0xFF606060);
            graphics.m_280509_(rowX, rowY + ROW_H - 1, rowX + ROW_W, rowY + ROW_H, 0xFF606060);
        }

        List<FilterEntry> entries = currentConfig().getPage(page);
        // All PAGE_SIZE slots are drawn; icons appear only for filled ones.
        for (int i = 0; i < FilterConfig.PAGE_SIZE; i++) {
            int slotX = px + SLOT_X + i * 18;
            int slotY = rowY + SLOT_Y_OFFSET;
            drawSlot(graphics, slotX, slotY);
            // Icons under the limit editor or the dialog are skipped, since both of those are
            // drawn later in renderLabels.
            if (i < entries.size() && !iconCoveredByOverlay(slotX, slotY, px, py)) {
                graphics.m_280480_(entries.get(i).display(), slotX, slotY);
                // A 4 px badge in the slot's top-right corner marks an entry with a tank limit.
                if (entries.get(i).limitType() != LimitType.NONE) { // blue corner badge marks a tank limit
                    graphics.m_280509_(slotX + 12, slotY, slotX + 16, slotY + 4, 0xFF000000);
                    graphics.m_280509_(slotX + 13, slotY + 1, slotX + 15, slotY + 3, 0xFF2F6FBF);
                }
            }
            if (isHovered(relMouseX, relMouseY, slotX - px, slotY - py, 16, 16)) {
                drawSlotHighlight(graphics, slotX, slotY);
            }
        }

        if (inactive) {
            // Inactive rows are covered with a dark translucent layer, inside the outline.
            graphics.m_280509_(rowX + 1, rowY + 1, rowX + ROW_W - 1, rowY + ROW_H - 1, 0x99000000);
        }
    }

    /** Draws the real slot texture centered on the item cell (16px item -> 18px slot). */
    public static void drawSlot(GuiGraphics graphics, int x, int y) {
        // The 18 px slot texture is drawn 1 px up and left so it frames the 16 px item cell.
        graphics.m_280163_(SLOT, x - 1, y - 1, 0.0F, 0.0F, 18, 18, 18, 18);
    }

    public static void drawSlotHighlight(GuiGraphics graphics, int x, int y) {
        // Translucent white over the 16 px cell.
        graphics.m_280509_(x, y, x + 16, y + 16, 0x80FFFFFF);
    }

    /**
     * Raised pixel button, drawn by GuiButtons.
     */
    private void drawUiButton(GuiGraphics graphics, int x, int y, int w, int h, String text, boolean selected, boolean disabled, boolean hovered) {
        GuiButtons.draw(graphics, x, y, w, h, text, selected, disabled, hovered, font());
    }

    private void drawModeButton(GuiGraphics graphics, int x, int y, int w, boolean selected, String key) {
        drawUiButton(graphics, x, y, w, MODE_H, Component.m_237115_(key).getString(), selected, false, false);
    }

    private void drawScrollbar(GuiGraphics graphics, int px, int py, int totalPages) {
        // Example: 6 pages give maxScroll 3.
        int maxScroll = Math.max(0, totalPages - VISIBLE_ROWS);
        int x = px + SCROLL_X;
        int y = py + entriesY();
        // Recessed track: dark border, lighter inside
        graphics.m_280509_(x, y, x + SCROLL_W, y + SCROLL_H, 0xFF555555);
        graphics.m_280509_(x + 1, y + 1, x + SCROLL_W - 1, y + SCROLL_H - 1, 0xFF8B8B8B);
        // With everything visible only the empty track is drawn.
        if (maxScroll <= 0) {
            return;
        }
        // Raised (beveled) thumb; the offset drives its position directly
        int thumbHeight = Math.max(SCROLL_W + 2, SCROLL_H * VISIBLE_ROWS / totalPages);
        int travel = SCROLL_H - thumbHeight;
        int thumbY = y + travel * scrollOffset / maxScroll;
        graphics.m_280509_(x, thumbY, x + SCROLL_W, thumbY + thumbHeight, 0xFFC6C6C6);
        graphics.m_280509_(x, thumbY, x + SCROLL_W - 1, thumbY + 1, 0xFFFFFFFF);
        graphics.m_280509_(x, thumbY, x + 1, thumbY + thumbHeight - 1, 0xFFFFFFFF);
        graphics.m_280509_(x + SCROLL_W - 1, thumbY + 1, x + SCROLL_W, thumbY + thumbHeight, 0xFF555555);
        graphics.m_280509_(x + 1, thumbY + thumbHeight - 1, x + SCROLL_W, thumbY + thumbHeight, 0xFF555555);
    }

    private void playClick() {
        Minecraft mc = Minecraft.m_91087_();
        // Click feedback played through the client sound manager.
        mc.m_91106_().m_120367_(net.minecraft.client.resources.sounds.SimpleSoundInstance.m_263171_(net.minecraft.sounds.SoundEvents.f_12490_, 1.0f));
    }

    // ==== Panel input ====

    private void cycleConditionLocal() {
        FilterConfig.ActivationMode next;
        // In automatic alloy mode only the two redstone conditions are offered.
        if (tab == TAB_ALLOY && draft.getAlloy().getMode() == FilterConfig.FilterMode.AUTOMATIC) {
            // Automatic mode only uses the two redstone states; a click toggles between them.
            next = currentCondition() == FilterConfig.ActivationMode.POWERED
                    ? FilterConfig.ActivationMode.NOT_POWERED
                    : FilterConfig.ActivationMode.POWERED;
        } else {
            // Otherwise steps to the next activation mode in declaration order, wrapping from the
            // last back to the first.
            next = FilterConfig.ActivationMode.values()
                    [(currentCondition().ordinal() + 1) % FilterConfig.ActivationMode.values().length];
        }
        if (tab == TAB_ALLOY) {
            draft.setAlloyCondition(next);
        } else {
            draft.setMeltingCondition(next);
        }
        dirty = true;
    }

    private void addEntryLocal(ItemStack stack) {
        Level level = Minecraft.m_91087_().f_91073_;
        FilterConfig config = draftConfig();
        int page = currentSelectedPage();
        // A missing level, an out-of-range page or a full page are all reported with the page-full
        // reason.
        if (level == null || page < 0 || page >= FilterConfig.MAX_PAGES || config.pageFull(page)) {
            flashUntil = System.currentTimeMillis() + FLASH_MS;
            flashReason = FilterAddRejectedPacket.REASON_PAGE_FULL;
            return;
        }
        // The validation helpers check the stack and, on success, add it to the draft config's
        // selected page.
        FilterValidation.AddResult result = tab == TAB_ALLOY
                ? FilterValidation.addAlloyEntry(level, config, page, stack)
                : FilterValidation.addMeltingEntry(level, config, page, stack);
        if (result != FilterValidation.AddResult.OK) {
            flashUntil = System.currentTimeMillis() + FLASH_MS;
            // Validation results are mapped onto the same reason codes the server uses in add
            // rejections, so reasonKey shows the same texts.
            flashReason = switch (result) {
                case NOT_ALLOY_PRODUCT -> FilterAddRejectedPacket.REASON_NOT_ALLOY_PRODUCT;
                case NO_MELTING_RECIPE -> FilterAddRejectedPacket.REASON_NO_MELTING_RECIPE;
                default -> FilterAddRejectedPacket.REASON_PAGE_FULL;
            };
            return;
        }
        dirty = true;
    }

    private void removeEntryLocal(int page, int index) {
        // Only the draft changes; the server sees the removal with the next save.
        draftConfig().removeEntry(page, index);
        dirty = true;
    }

    private void setModeLocal(FilterConfig.FilterMode mode) {
        draftConfig().setMode(mode);
        // Automatic mode only cycles powered/not powered; move an always/never condition to powered.
        if (tab == TAB_ALLOY && mode == FilterConfig.FilterMode.AUTOMATIC) {
            FilterConfig.ActivationMode c = draft.getAlloyCondition();
            if (c == FilterConfig.ActivationMode.ALWAYS || c == FilterConfig.ActivationMode.NEVER) {
                draft.setAlloyCondition(FilterConfig.ActivationMode.POWERED);
            }
        }
        dirty = true;
        clampState();
        // The sub-panel is reset because its contents depend on the selected mode.
        if (manual != null) {
            manual.reset();
        }
    }

    private boolean clickModeButtons(int relX, int relY) {
        boolean twoRows = modeNeedsTwoRows();
        int[][] layout = modeButtonLayout();
        FilterConfig.FilterMode[] modeValues = modeValues();
        for (int i = 0; i < modeValues.length; i++) {
            // Uses the same layout and second-row rule as the drawing code, so hit areas match
            // what is shown.
            int buttonY = MODE_Y + (twoRows && i >= 2 ? MODE_H + 2 : 0);
            if (isHovered(relX, relY, layout[i][0], buttonY, layout[i][1], MODE_H)) {
                setModeLocal(modeValues[i]);
                return true;
            }
        }
        return false;
    }

    private boolean clickEntryRow(int relX, int relY) {
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int page = scrollOffset + row;
            if (page >= currentTotalPages()) {
                break;
            }
            int rowY = entriesY() + row * ROW_H;
            if (!isHovered(relX, relY, ROW_X, rowY, ROW_W, ROW_H)) {
                continue; // keep scanning other rows
            }
            // The first click on a row only selects it.
            if (page != currentSelectedPage()) {
                setSelectedPage(page);
                return true;
            }
            // Already selected: a click on a slot removes the entry.
            List<FilterEntry> entries = currentConfig().getPage(page);
            for (int i = 0; i < entries.size(); i++) {
                // Same slot x as drawEntryRow: ROW_X + 14 = SLOT_X.
                int slotX = ROW_X + 14 + i * 18;
                int slotY = rowY + SLOT_Y_OFFSET;
                if (isHovered(relX, relY, slotX, slotY, 16, 16)) {
                    removeEntryLocal(page, i);
                    return true;
                }
            }
            // A click on the selected row outside any filled slot is still consumed.
            return true;
        }
        return false;
    }

    private boolean clickScrollbar(int relX, int relY) {
        int maxScroll = Math.max(0, currentTotalPages() - VISIBLE_ROWS);
        // The track only reacts when there is something to scroll.
        if (maxScroll > 0 && isHovered(relX, relY, SCROLL_X, entriesY(), SCROLL_W, SCROLL_H)) {
            draggingScroll = true;
            scrollTo(relY);
            return true;
        }
        return false;
    }

    // ==== Scrolling ====

    private void scrollTo(int relY) {
        int maxScroll = Math.max(0, currentTotalPages() - VISIBLE_ROWS);
        if (maxScroll <= 0) {
            return;
        }
        int y = relY - entriesY();
        // Clamped to the track, 0..71, so dragging above or below it pins to the first or last
        // offset.
        y = Math.max(0, Math.min(y, SCROLL_H - 1));
        // Example: with maxScroll 3, y = 36 gives round(36 * 3 / 72) = round(1.5) = 2, and y = 71
        // gives round(2.96) = 3.
        scrollOffset = (int) Math.round((double) y * maxScroll / SCROLL_H);
    }

    private static boolean isHovered(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Half-open box test: the left and top edges count as inside, the right and bottom edges
        // do not.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
