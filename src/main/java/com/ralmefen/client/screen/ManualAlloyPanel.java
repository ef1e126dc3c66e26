/*
 * Drives the alloy tab of the filter screen, with one recipe row per alloy, [-]/count/[+] controls
 * and a toolbar that picks the view and applies the "all" and "clear" actions. Each render frame
 * bumps a tick counter. Every fifth tick, or while the list is empty, it rebuilds the rows from
 * the furnace tank and the level's alloy recipes, then fires any held +/- repeat and draws. Counts
 * go through getCount/setCount, which use a per-GUI map in manual mode and FilterPanel's shared
 * batch map in auto mode. Mouse handlers read the same layout math and the rows list that the last
 * refresh built.
 */
package com.ralmefen.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.logic.ManualAlloyExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.mantle.recipe.ingredient.FluidIngredient;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/**
 * 合金标签页：列举所有合金配方，每行 [-]/数量/[+]，工具条提供视图切换与"全部"/"清空"。
 * 同一个 panel 同时为两种工作流服务（由 {@link FilterPanel#alloyAutoMode()} 决定）：
 * - 手动（默认）：每行 [-][数量][+][合成]，合成一次性提交指定批次；
 * - 自动：[-][数量][+] 设定每次激活的批次，写入 FilterPanel 的 alloyAutoBatches；
 *   行右侧显示顺序号，在"仅显示已配置"视图中变为 ↑/↓ 排序按钮。
 */
public class ManualAlloyPanel {

    /**
     * Supplies the furnace tile that rows are computed from and sends the manual synthesis
     * request.
     */
    private final FilterScreen screen;
    /**
     * Owns the auto-mode flag and the auto batch map that this panel edits in place.
     */
    private final FilterPanel panel;
    /**
     * Set by the caller through setTopY, and every vertical position (title, toolbar, list,
     * scrollbar) is derived from it.
     */
    private int topY;
    /**
     * Mode seen by the previous render, so a mismatch resets the view and scroll. It starts false,
     * so a first render in auto mode switches to the configured view.
     */
    private boolean lastAuto = false;

    /**
     * View ids stored in view. VIEW_CONFIGURED only takes effect together with auto mode (see
     * configuredView).
     */
    private static final int VIEW_CONFIGURED = 0;
    private static final int VIEW_FEASIBLE = 1;
    private static final int VIEW_ALL = 2;

    /** 工具条单个按钮及其点击动作。 */
    private static final class Seg {
        /**
         * x is relative to the panel origin, like every layout constant; drawing adds px.
         */
        final int x;
        final int w;
        final ToolAction action;
        final String label;
        Seg(int x, int w, ToolAction action, String label) {
            this.x = x; this.w = w; this.action = action; this.label = label;
        }
    }

    /** 工具条点击动作。 */
    private enum ToolAction { CONFIGURED, FEASIBLE, ALL, SHOW_ALL, CLEAR, NONE }

    // 布局常量
    private static final int CONTENT_X0 = 14;
    private static final int CONTENT_X1 = 212; // exclusive
    private static final int CONTENT_Y0 = 128;
    private static final int SCROLL_X = 8;
    private static final int SCROLL_W = 6;
    private static final int TITLE_H = 12;
    private static final int TITLE_GAP = 2;
    private static final int TOOL_H = 12;
    private static final int ROW_H = 24;
    private static final int ROW_PITCH = ROW_H + 2;
    private static final int ROW_W = CONTENT_X1 - CONTENT_X0;
    private static final int COLOR_X = CONTENT_X0 + 2;
    private static final int COLOR_SIZE = 16;
    private static final int NAME_X = COLOR_X + COLOR_SIZE + 2;
    private static final int BUTTON_W = 34;
    private static final int BUTTON_H = 12;
    private static final int BUTTON_X = CONTENT_X1 - BUTTON_W;
    private static final int PLUS_W = BUTTON_H + 3;
    /**
     * With the constants above: BUTTON_X = 212 - 34 = 178, so PLUS_X = 178 - 4 - 15 = 159.
     */
    private static final int PLUS_X = BUTTON_X - 4 - PLUS_W;
    // 行内数量字段的左右边界
    private static final int COUNT_LEFT = CONTENT_X0 + 114;
    private static final int COUNT_RIGHT = CONTENT_X0 + 142;
    private static final int MINUS_W = BUTTON_H + 3;
    /**
     * MINUS_X = 128 - 15 - 3 = 110, leaving the 28 px count field (128..156) between [-] and [+].
     */
    private static final int MINUS_X = COUNT_LEFT - MINUS_W - 3;
    // 名称裁剪：右边距压在 [-] 起点之内
    private static final int NAME_MAX_RIGHT = MINUS_X - 4;
    /**
     * NAME_MAX_W = (110 - 4) - 34 = 72 px available for the fluid name.
     */
    private static final int NAME_MAX_W = NAME_MAX_RIGHT - NAME_X;
    // 自动模式行内 [↑] [↓] 按钮宽度
    private static final int ACTION_HALF_W = BUTTON_W / 2;

    // 按住 [-]/[+] 连续调整：首次延迟与重复间隔
    private static final long STEP_DELAY_MS = 250;
    /**
     * Compared against System.currentTimeMillis in handleStepRepeat, so repeat speed is in
     * wall-clock ms but only checked once per render frame.
     */
    private static final long STEP_INTERVAL_MS = 120;

    private static final String KEY_TITLE = "gui.tinkers_strainer.manual.title";

    /**
     * Rebuilt wholesale by updateRows. Indices from rowAt point into it, so a rebuild between a
     * hover and a click can change which recipe an index names.
     */
    private final List<RowData> rows = new ArrayList<>();
    /** 手动模式：每个配方手动设置的批次数量（仅本次 GUI 有效）。自动模式改用 FilterPanel 上的 alloyAutoBatches。 */
    private final Map<ResourceLocation, Integer> counts = new HashMap<>();

    /**
     * False when the screen has no furnace tile. Every maxBatches is then 0 and render shows the
     * no-data message instead of rows.
     */
    private boolean hasTank;
    /**
     * Tank contents captured at the last updateRows. The tooltip sums stock from this snapshot, so
     * it can lag the tank by up to five frames.
     */
    private List<FluidStack> lastFluids = Collections.emptyList();

    /**
     * Cleared when feedbackTicks, decremented once per render frame, reaches 0.
     */
    private Component feedbackText;
    private int feedbackTicks;
    // 按住 [-]/[+] 连续调整量 (hold-to-repeat): the held button's recipe, direction and timers.
    private ResourceLocation stepRecipe;
    /**
     * Zero means no hold is active; handleStepRepeat and mouseReleased both test it.
     */
    private int stepDir;
    private long stepStart;
    private long lastStepAt;

    /**
     * Per-refresh row snapshot. maxBatches and feasible are recomputed because updateRows builds
     * new RowData objects each time.
     */
    private static final class RowData {
        final AlloyRecipe recipe;
        final FluidStack output;
        final int batch;
        int maxBatches;
        boolean feasible;

        RowData(AlloyRecipe recipe) {
            this.recipe = recipe;
            this.output = recipe.getOutput();
            // Fluid amount produced by one run of the recipe. The count × batch products shown in
            // the tooltip and in the synthesis feedback use it.
            this.batch = output.getAmount();
        }
    }

    public ManualAlloyPanel(FilterScreen screen, FilterPanel panel) {
        this.screen = screen;
        this.panel = panel;
    }

    // ---- 模式适配（统一读写入口） ----

    private boolean autoMode() {
        // Read on every call rather than cached, so every helper follows the panel's current mode
        // even between renders.
        return panel.alloyAutoMode();
    }

    // 当前列表视图：已配置 / 仅可合成 / 全部
    private int view = VIEW_FEASIBLE;
    /**
     * Incremented once at the start of each render. It paces the five-frame refresh and keys the
     * toolbar layout cache.
     */
    private int tick; // 渲染帧计数
    private int scrollOffset; // 列表首个可见行的下标
    /**
     * Toolbar segments built for layoutCacheTick. The -1 start value forces a build on the first
     * call.
     */
    private List<Seg> layoutCache = List.of();
    private int layoutCacheTick = -1;

    /** 自动模式且"仅已配置"视图（与共用的"仅可合成"区分）。 */
    private boolean configuredView() {
        // In manual mode a stored VIEW_CONFIGURED still counts as not configured, so the list
        // falls back to all recipes.
        return autoMode() && view == VIEW_CONFIGURED;
    }

    /** 自动模式的配方批次配置（按顺序）。 */
    private Map<ResourceLocation, Integer> autoConfig() {
        // The map belongs to FilterPanel. This panel mutates it directly and calls
        // panel.autoBatchChanged after edits.
        return panel.getAlloyAutoBatches();
    }

    private int getCount(ResourceLocation id) {
        // A recipe missing from the active map reads as 0.
        return autoMode() ? autoConfig().getOrDefault(id, 0) : counts.getOrDefault(id, 0);
    }

    private void setCount(ResourceLocation id, int value) {
        if (autoMode()) {
            // Non-positive values are removed rather than stored, so the auto map never holds a
            // zero. That removal is what makes a row leave the configured view.
            if (value <= 0) autoConfig().remove(id);
            else autoConfig().put(id, value);
            panel.autoBatchChanged();
        } else {
            // Manual mode keeps zero entries; they read the same as absent.
            counts.put(id, value);
        }
    }

    /** 当前顺序列表中给定配方的 0 基顺序，未配置即 -1。 */
    private int orderIndexOf(ResourceLocation id) {
        // Linear walk in the map's iteration order. The returned 0-based position is shown to the
        // user as position + 1.
        int i = 0;
        for (ResourceLocation r : autoConfig().keySet()) {
            if (r.equals(id)) return i;
            i++;
        }
        return -1;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public void reset() {
        // Picks the mode's default view but leaves lastAuto untouched. Only manual counts are
        // cleared; the auto map survives.
        view = autoMode() ? VIEW_CONFIGURED : VIEW_FEASIBLE;
        scrollOffset = 0;
        counts.clear();
        feedbackTicks = 0;
        feedbackText = null;
        stepRecipe = null;
        stepDir = 0;
        stepStart = 0L;
        lastStepAt = 0L;
    }

    // ---- data pull ----

    private static AlloyRecipe findRecipe(List<AlloyRecipe> recipes, ResourceLocation id) {
        // Linear scan by the recipe's ResourceLocation; null means no loaded alloy recipe has that
        // id.
        for (AlloyRecipe r : recipes) if (r.m_6423_().equals(id)) return r;
        return null;
    }

    private void updateRows() {
        // A null tile leaves fluids empty and remaining at 0, and every row then gets maxBatches
        // 0.
        HeatingStructureBlockEntity tile = screen.getFurnaceTile();
        hasTank = tile != null;

        List<FluidStack> fluids = Collections.emptyList();
        int remaining = 0;
        if (hasTank) {
            fluids = tile.getTank().getFluids();
            remaining = tile.getTank().getRemainingSpace();
        }
        this.lastFluids = fluids;

        List<AlloyRecipe> all = new ArrayList<>();
        // The client level can be null, and then the recipe list stays empty.
        Level level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            all.addAll(level.m_7465_().m_44013_(TinkerRecipeTypes.ALLOYING.get()));
        }

        List<RowData> fresh = new ArrayList<>();
        // Configured view lists only ids present in the auto map, in the map's iteration order.
        if (configuredView()) {
            // 已配置：按配置顺序列出
            for (ResourceLocation id : autoConfig().keySet()) {
                AlloyRecipe recipe = findRecipe(all, id);
                // Ids with no loaded recipe are skipped here but remain in the auto map.
                if (recipe == null) continue;
                RowData data = new RowData(recipe);
                // maxBatches comes from ManualAlloyExecutor using tank contents and free space,
                // and a row is feasible at one or more batches.
                data.maxBatches = hasTank ? ManualAlloyExecutor.maxBatches(fluids, recipe, remaining) : 0;
                data.feasible = data.maxBatches >= 1;
                fresh.add(data);
            }
        } else {
            for (AlloyRecipe recipe : all) {
                RowData data = new RowData(recipe);
                data.maxBatches = hasTank ? ManualAlloyExecutor.maxBatches(fluids, recipe, remaining) : 0;
                data.feasible = data.maxBatches >= 1;
                fresh.add(data);
            }
            // "仅可合成"视图：滤掉当前无法合成的配方（自动/手动 共用）
            if (view == VIEW_FEASIBLE) fresh.removeIf(d -> !d.feasible);
        }
        rows.clear();
        rows.addAll(fresh);
        // Clamps scroll after the list changes size. With 3 visible rows, 10 rows allow offsets
        // 0..7, and if the list drops to 2 rows the offset falls back to 0.
        int maxScroll = Math.max(0, rows.size() - visibleRows());
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    // ---- 列表可见范围行布局 ----

    private int toolY() {
        // Toolbar sits under the title: topY + 12 + 2.
        return topY + TITLE_H + TITLE_GAP;
    }

    private int listTopY() {
        // List starts right below the 12 px toolbar, at topY + 26.
        return toolY() + TOOL_H;
    }

    private int visibleRows() {
        int avail = CONTENT_Y0 - listTopY();
        // Whole rows that fit above CONTENT_Y0. For topY = 20: (128 - 46) / 26 = 3 rows. It never
        // returns fewer than 1, even when the space is too small.
        return Math.max(1, avail / ROW_PITCH);
    }

    private int scrollTop() {
        return listTopY();
    }

    private int scrollBottom() {
        // Track height is visibleRows × 26 minus the 2 px gap after the last row, so 3 rows give
        // 76 px.
        return listTopY() + visibleRows() * ROW_PITCH - TITLE_GAP;
    }

    private Font font() {
        return Minecraft.m_91087_().f_91062_;
    }

    private static boolean isHovered(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Half-open box: the right and bottom edges are outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void playClick() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    // ---- 绘制 ----

    private String text(String key) {
        return Component.m_237115_(key).getString();
    }

    private void drawTitle(GuiGraphics g, int px, int py) {
        String title = autoMode() ? text("gui.tinkers_strainer.auto.title") : text(KEY_TITLE);
        int cx = (CONTENT_X0 + CONTENT_X1) / 2;
        // Centres the title over the content span, whose midpoint is x = 113.
        g.m_280488_(font(), title, px + cx - font().m_92895_(title) / 2, py + topY + TITLE_GAP, 0xFF808080);
    }

    /** 工具条段落布局（供绘制与命中判断共用，只读），每个 tick 只重算一次。 */
    private List<Seg> toolbarLayout() {
        // Draw and hit-test share one layout per render tick. Labels are measured at most once per
        // frame, and clicks use the layout last drawn.
        if (tick != layoutCacheTick) {
            layoutCacheTick = tick;
            layoutCache = buildToolbarLayout();
        }
        return layoutCache;
    }

    private List<Seg> buildToolbarLayout() {
        List<Seg> segs = new ArrayList<>();
        int x = CONTENT_X0;

        if (autoMode()) {
            String s = text("gui.tinkers_strainer.auto.configured");
            segs.add(new Seg(x, font().m_92895_(s) + 8, ToolAction.CONFIGURED, s));
            // Each segment is label width + 8 px of padding, with 4 px between segments.
            x += segs.get(segs.size() - 1).w + 4;
        }
        String s2 = text("gui.tinkers_strainer.manual.only_feasible");
        segs.add(new Seg(x, font().m_92895_(s2) + 8, ToolAction.FEASIBLE, s2));
        x += segs.get(segs.size() - 1).w + 4;
        String s3 = text("gui.tinkers_strainer.manual.show_all");
        segs.add(new Seg(x, font().m_92895_(s3) + 8, ToolAction.SHOW_ALL, s3));
        // leftEnd is the right edge of the last left-hand segment and is used for the overlap test
        // below.
        int leftEnd = x + segs.get(segs.size() - 1).w;

        // 右侧按钮组：先测出总宽再右对齐；若与左侧重叠则省略
        List<Seg> right = new ArrayList<>();
        // "All" is left out of the configured view, leaving only "clear" there.
        if (!configuredView()) {
            String s4 = text("gui.tinkers_strainer.manual.all");
            right.add(new Seg(0, font().m_92895_(s4) + 8, ToolAction.ALL, s4));
        }
        String clear = text("gui.tinkers_strainer.manual.clear");
        right.add(new Seg(0, font().m_92895_(clear) + 8, ToolAction.CLEAR, clear));

        int total = 0;
        // Sums widths plus 4 px gaps between them. Widths 30 and 34 give total 68, so rightStart =
        // 212 - 68 - 6 = 138.
        for (Seg s : right) total += s.w + (total == 0 ? 0 : 4);
        int rightStart = CONTENT_X1 - total - 6;
        // If the right group would come within 4 px of the left group, the whole group is dropped
        // and those actions cannot be clicked.
        if (leftEnd + 4 <= rightStart) {
            int rx = rightStart;
            for (Seg s : right) {
                segs.add(new Seg(rx, s.w, s.action, s.label));
                rx += s.w + 4;
            }
        }
        return segs;
    }

    private ToolAction toolbarAt(int relX, int relY) {
        int y = toolY();
        // Anything outside the 12 px toolbar band misses before the segment list is consulted.
        if (relY < y || relY >= y + TOOL_H) return ToolAction.NONE;
        for (Seg seg : toolbarLayout()) {
            if (isHovered(relX, relY, seg.x, y, seg.w, TOOL_H)) return seg.action;
        }
        return ToolAction.NONE;
    }

    private void drawToolbar(GuiGraphics g, int px, int py, int relMouseX, int relMouseY) {
        ToolAction hovered = toolbarAt(relMouseX, relMouseY);
        int y = py + toolY();
        boolean auto = autoMode();
        for (Seg seg : toolbarLayout()) {
            boolean selected;
            // Only view segments can appear selected. ALL and CLEAR are one-shot actions and never
            // do.
            switch (seg.action) {
                case CONFIGURED: selected = auto && view == VIEW_CONFIGURED; break;
                case FEASIBLE:   selected = view == VIEW_FEASIBLE; break;
                case SHOW_ALL:   selected = view == VIEW_ALL; break;
                default:         selected = false; break;
            }
            drawButton(g, px + seg.x, y, seg.w, TOOL_H, seg.label, selected, false, hovered == seg.action);
        }
    }

    private void drawButton(GuiGraphics g, int x, int y, int width, int height,
                            String label, boolean selected, boolean disabled, boolean hovered) {
        GuiButtons.draw(g, x, y, width, height, label, selected, disabled, hovered, font());
    }

    public void render(GuiGraphics g, int px, int py, int relMouseX, int relMouseY) {
        // 模式切换时重置视图/列表状态
        boolean auto = autoMode();
        // Detects a mode flip made elsewhere and jumps to the default view for the new mode at the
        // top of the list.
        if (auto != lastAuto) {
            lastAuto = auto;
            view = auto ? VIEW_CONFIGURED : VIEW_FEASIBLE;
            scrollOffset = 0;
        }

        // 每 5 帧（或列表为空时）刷新一次数据
        if (++tick % 5 == 0 || rows.isEmpty()) updateRows();
        // Runs after the refresh so a repeat step looks up the row in the current list.
        handleStepRepeat();

        // Feedback lifetime is counted in frames: 40 set on synthesis means 40 renders.
        if (feedbackTicks > 0) {
            feedbackTicks--;
            if (feedbackTicks <= 0) feedbackText = null;
        }

        drawTitle(g, px, py);
        drawToolbar(g, px, py, relMouseX, relMouseY);
        if (feedbackText != null && feedbackTicks > 0) {
            int cx = (CONTENT_X0 + CONTENT_X1) / 2;
            g.m_280430_(font(), feedbackText, px + cx - font().m_92852_(feedbackText) / 2, py + toolY() + 2, 0xFF404040);
        }

        // No tank means no rows worth drawing, so toolbar and title are the only controls shown.
        if (!hasTank) {
            drawCentered(g, px, py, Component.m_237115_("gui.tinkers_strainer.manual.no_data").getString(), 0xFF808080);
            return;
        }
        // The configured view has its own empty message because an empty auto map is a different
        // state from no feasible recipes.
        if (rows.isEmpty()) {
            drawCentered(g, px, py, Component.m_237115_(
                            configuredView() ? "gui.tinkers_strainer.auto.empty" : "gui.tinkers_strainer.manual.none").getString(),
                    0xFF808080);
            return;
        }

        drawScrollbar(g, px, py);

        int start = scrollOffset;
        int drawn = 0;
        for (int i = start; i < rows.size(); i++) {
            int ry = listTopY() + drawn * ROW_PITCH;
            // Stops at the first row whose bottom would cross CONTENT_Y0, matching visibleRows.
            if (ry + ROW_H > CONTENT_Y0) break;
            drawRow(g, px, py, i, ry, relMouseX, relMouseY);
            drawn++;
        }
    }

    private void drawCentered(GuiGraphics g, int px, int py, String text, int color) {
        int cx = (CONTENT_X0 + CONTENT_X1) / 2;
        // Vertical midpoint between list top and content bottom, shifted up 4 px so the text line
        // sits around it.
        int cy = (listTopY() + CONTENT_Y0) / 2;
        g.m_280488_(font(), text, px + cx - font().m_92895_(text) / 2, py + cy - 4, color);
    }

    private void drawScrollbar(GuiGraphics g, int px, int py) {
        int maxScroll = Math.max(0, rows.size() - visibleRows());
        int sx = px + SCROLL_X;
        int sy = py + scrollTop();
        int sh = scrollBottom() - scrollTop();
        // track
        g.m_280509_(sx, sy, sx + SCROLL_W, sy + sh, 0xFF555555);
        g.m_280509_(sx + 1, sy + 1, sx + SCROLL_W - 1, sy + sh - 1, 0xFF8B8B8B);
        // Track only when all rows fit; the thumb and its division by maxScroll need maxScroll >
        // 0.
        if (maxScroll <= 0) return;
        // thumb
        int thumbH = Math.max(8, sh * Math.min(visibleRows(), rows.size()) / Math.max(1, rows.size()));
        // Thumb travels over sh - thumbH. With offset 7 of maxScroll 7: 76 - 22 = 54 px down.
        int thumbY = sy + (sh - thumbH) * scrollOffset / maxScroll;
        g.m_280509_(sx, thumbY, sx + SCROLL_W, thumbY + thumbH, 0xFFC6C6C6);
        // Light top/left and dark bottom/right edges give the thumb a raised bevel.
        g.m_280509_(sx, thumbY, sx + SCROLL_W - 1, thumbY + 1, 0xFFFFFFFF);
        g.m_280509_(sx, thumbY, sx + 1, thumbY + thumbH - 1, 0xFFFFFFFF);
        g.m_280509_(sx + SCROLL_W - 1, thumbY + 1, sx + SCROLL_W, thumbY + thumbH, 0xFF555555);
        g.m_280509_(sx + 1, thumbY + thumbH - 1, sx + SCROLL_W, thumbY + thumbH, 0xFF555555);
    }

    private void drawRow(GuiGraphics g, int px, int py, int idx, int ry, int relMouseX, int relMouseY) {
        RowData row = rows.get(idx);
        ResourceLocation id = row.recipe.m_6423_();
        int count = getCount(id);
        // A row counts as active whenever its count is positive, in either mode.
        boolean active = count > 0;
        boolean hovered = isHovered(relMouseX, relMouseY, CONTENT_X0, ry, ROW_W, ROW_H);
        int baseY = py + ry;

        // Three styles: green for rows with a count, dark for infeasible rows, light with a hover
        // shade otherwise. Active wins even when the tank can no longer supply it.
        if (active) {
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1, baseY + ROW_H, 0xFF3F6F3F);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1 - 1, baseY + 1, 0xFFFFFFFF);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X0 + 1, baseY + ROW_H - 1, 0xFFFFFFFF);
            g.m_280509_(px + CONTENT_X1 - 1, baseY + 1, px + CONTENT_X1, baseY + ROW_H, 0xFF555555);
            g.m_280509_(px + CONTENT_X0 + 1, baseY + ROW_H - 1, px + CONTENT_X1, baseY + ROW_H, 0xFF555555);
        } else if (!row.feasible) {
            // 液体不足：底色更深、无高光，但仍可点击
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1, baseY + ROW_H, 0xFF8F8F8F);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1, baseY + 1, 0xFF555555);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X0 + 1, baseY + ROW_H, 0xFF555555);
            g.m_280509_(px + CONTENT_X1 - 1, baseY, px + CONTENT_X1, baseY + ROW_H, 0xFF555555);
            g.m_280509_(px + CONTENT_X0, baseY + ROW_H - 1, px + CONTENT_X1, baseY + ROW_H, 0xFF555555);
        } else {
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1, baseY + ROW_H, hovered ? 0xFFC6C6C6 : 0xFFB0B0B0);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X1, baseY + 1, 0xFF606060);
            g.m_280509_(px + CONTENT_X0, baseY, px + CONTENT_X0 + 1, baseY + ROW_H, 0xFF606060);
            g.m_280509_(px + CONTENT_X1 - 1, baseY, px + CONTENT_X1, baseY + ROW_H, 0xFF606060);
            g.m_280509_(px + CONTENT_X0, baseY + ROW_H - 1, px + CONTENT_X1, baseY + ROW_H, 0xFF606060);
            g.m_280509_(px + CONTENT_X0 + 1, baseY + 1, px + CONTENT_X1 - 1, baseY + 2, 0xFFFFFFFF);
            g.m_280509_(px + CONTENT_X0 + 1, baseY + 1, px + CONTENT_X0 + 2, baseY + ROW_H - 1, 0xFFFFFFFF);
        }

        // 流体颜色/图标
        var output = row.output;
        Fluid fluid = output.getFluid();
        // Tint and still texture come from the fluid type's client extension for this output
        // stack.
        int tint = IClientFluidTypeExtensions.of(fluid.getFluidType()).getTintColor(output);
        ResourceLocation still = IClientFluidTypeExtensions.of(fluid.getFluidType()).getStillTexture(output);
        TextureAtlasSprite sprite = Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_).apply(still);
        int colorX = px + COLOR_X;
        int colorY = baseY + 4;

        g.m_280509_(colorX, colorY, colorX + COLOR_SIZE, colorY + COLOR_SIZE, 0xFF000000);
        float r = ((tint >> 16) & 0xFF) / 255.0f;
        float gr = ((tint >> 8) & 0xFF) / 255.0f;
        float b = (tint & 0xFF) / 255.0f;
        // Tint alpha is ignored. The shader colour multiplies the sprite, which is drawn 14×14
        // inside the 16 px black box.
        RenderSystem.setShaderColor(r, gr, b, 1.0f);
        g.m_280159_(colorX + 1, colorY + 1, 0, 16 - 2, 16 - 2, sprite);
        // Resets the shader colour so later draws in this frame are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // White on the green active background, dark on normal rows, mid-grey on infeasible rows.
        int textColor = active ? 0xFFFFFFFF : (row.feasible ? 0xFF404040 : 0xFF707070);
        // Fluid name is clipped to NAME_MAX_W (72 px) so it stays left of [-].
        String name = font().m_92834_(fluid.getFluidType().getDescription().getString(), NAME_MAX_W);
        g.m_280488_(font(), name, px + NAME_X, baseY + TITLE_H - 4, textColor);
        // 当前批次数量，居中于数量字段内，不越过 [+]
        String exec = Component.m_237110_("gui.tinkers_strainer.limit.count", String.valueOf(count)).getString();
        int execW = font().m_92895_(exec);
        int execX = COUNT_LEFT + (COUNT_RIGHT - COUNT_LEFT - execW) / 2;
        // Centres the label in 128..156, kept within [124, 159 - width]. A 12 px label: 128 + (28
        // - 12) / 2 = 136, inside both bounds. The lower bound is applied last, so it wins for
        // wide labels.
        execX = Math.max(COUNT_LEFT - 4, Math.min(execX, PLUS_X - execW));
        g.m_280488_(font(), exec, px + execX, baseY + TITLE_H - 4, textColor);
        // [-] 与 [+]
        int byRel = (ROW_H - BUTTON_H) / 2;
        boolean minusHovered = isHovered(relMouseX, relMouseY, MINUS_X, ry + byRel, MINUS_W, BUTTON_H);
        boolean plusHovered = isHovered(relMouseX, relMouseY, PLUS_X, ry + byRel, PLUS_W, BUTTON_H);
        drawButton(g, px + MINUS_X, baseY + byRel, MINUS_W, BUTTON_H, "-", false, false, minusHovered);
        drawButton(g, px + PLUS_X, baseY + byRel, PLUS_W, BUTTON_H, "+", false, false, plusHovered);

        if (autoMode()) {
            drawAutoRight(g, px, baseY, ry, relMouseX, relMouseY, id);
        } else {
            // 手动：[合成] 批次数量
            boolean synthesizeHovered = isHovered(relMouseX, relMouseY, BUTTON_X, ry + byRel, BUTTON_W, BUTTON_H);
            // With a zero count the synthesize button draws disabled and without hover, matching
            // mouseClicked, which ignores it then.
            drawButton(g, px + BUTTON_X, baseY + byRel, BUTTON_W, BUTTON_H,
                    Component.m_237115_("gui.tinkers_strainer.manual.synthesize").getString(),
                    count > 0, count <= 0, synthesizeHovered && count > 0);
        }
    }

    /** 自动模式的行右侧：已配置视图为 [↑][↓] 排序按钮；其他视图只读显示顺序号。 */
    private void drawAutoRight(GuiGraphics g, int px, int baseY, int ry, int relMouseX, int relMouseY, ResourceLocation id) {
        int byRel = (ROW_H - BUTTON_H) / 2;
        if (configuredView()) {
            int order = orderIndexOf(id);
            int size = autoConfig().size();
            // Up is disabled for the first entry and down for the last. Both are disabled for an
            // id that is missing from the map.
            boolean upDisabled = order <= 0;
            boolean dnDisabled = order < 0 || order >= size - 1;
            boolean upHover = isHovered(relMouseX, relMouseY, BUTTON_X, ry + byRel, ACTION_HALF_W, BUTTON_H);
            boolean dnHover = isHovered(relMouseX, relMouseY, BUTTON_X + ACTION_HALF_W, ry + byRel, ACTION_HALF_W, BUTTON_H);
            drawButton(g, px + BUTTON_X, baseY + byRel, ACTION_HALF_W, BUTTON_H,
                    "↑", false, upDisabled, upHover && !upDisabled);
            drawButton(g, px + BUTTON_X + ACTION_HALF_W, baseY + byRel, ACTION_HALF_W, BUTTON_H,
                    "↓", false, dnDisabled, dnHover && !dnDisabled);
        } else {
            // 只读：已配置行右侧带背景方框显示顺序号
            int order = orderIndexOf(id);
            // Rows not in the auto map draw nothing here.
            if (order >= 0) {
                String num = String.valueOf(order + 1);
                int ny = baseY + byRel;
                g.m_280509_(px + BUTTON_X, ny, px + BUTTON_X + BUTTON_W, ny + BUTTON_H, 0x66000000);
                int tx = BUTTON_X + (BUTTON_W - font().m_92895_(num)) / 2;
                g.m_280488_(font(), num, px + tx, ny + 2, 0xFFFFFFFF);
            }
        }
    }

    // ---- 按住连续调整 ----

    /** 按按钮方向调整指定配方的数量（不播音，供单击与按住连发共用）。 */
    private boolean stepRow(ResourceLocation id, int dir) {
        // Finds the row by id in the current rows. It returns true once found, even if the clamp
        // left the count unchanged, and false if the recipe is no longer listed.
        for (RowData row : rows) {
            if (row.recipe.m_6423_().equals(id)) {
                int count = getCount(id);
                // 自动模式上限 999，手动模式以可合成批次为上限
                int max = autoMode() ? 999 : row.maxBatches;
                // Clamps to [0, max]. Manual count 2 with maxBatches 2 stays 2 on +1. If the tank
                // drained to maxBatches 1, +1 gives min(3, 1) = 1, so the count drops.
                int next = Math.max(0, Math.min(count + dir, max));
                if (next != count) setCount(id, next);
                return true;
            }
        }
        return false;
    }

    /** Begins a hold: records the held button so repeating starts while it stays pressed. */
    private void beginHold(ResourceLocation id, int dir) {
        stepRecipe = id;
        stepDir = dir;
        // lastStepAt equals stepStart, so the first repeat waits the full 250 ms delay rather than
        // the 120 ms interval.
        stepStart = lastStepAt = System.currentTimeMillis();
    }

    /** Fires repeated +/- ticks for the held button: after the delay, one step per interval. */
    private void handleStepRepeat() {
        if (stepDir == 0 || stepRecipe == null) return;
        long now = System.currentTimeMillis();
        // Both gates must pass. Pressing at t = 0 repeats at about 250, 370, 490 ms, each on the
        // first frame past the mark.
        if (now - stepStart < STEP_DELAY_MS || now - lastStepAt < STEP_INTERVAL_MS) return;
        stepRow(stepRecipe, stepDir);
        lastStepAt = now;
        // A repeat that empties an auto entry also removes its row from the configured view right
        // away.
        refreshAfterAutoEdit(stepRecipe);
    }

    /** Drops a configured-auto row after its last +/- decrement so it leaves the list immediately. */
    private void refreshAfterAutoEdit(ResourceLocation id) {
        // Only rebuilds when the edit removed the id from the auto map while the configured view
        // is shown; other edits wait for the periodic refresh.
        if (configuredView() && !autoConfig().containsKey(id)) updateRows();
    }

    // ---- 输入 ----

    /** 若相对坐标落在某行，返回行索引；否则 -1。 */
    private int rowAt(int relX, int relY) {
        if (relX < CONTENT_X0 || relX >= CONTENT_X1) return -1;
        int listTop = listTopY();
        if (relY < listTop) return -1;
        // Slot from the offset below list top. With listTop 46, relY 80 gives slot 1 (34 / 26).
        int slot = (relY - listTop) / ROW_PITCH;
        if (slot >= visibleRows()) return -1;
        // Rejects the 2 px gap between rows: slot 1 covers 72..95, and relY 96 or 97 misses.
        if (relY >= listTop + slot * ROW_PITCH + ROW_H) return -1;
        int idx = scrollOffset + slot;
        if (idx >= rows.size()) return -1;
        return idx;
    }

    /** 点击滚动条轨道时跳到对应位置，返回 true 表示已处理。 */
    private boolean clickScrollbar(int relX, int relY) {
        int maxScroll = Math.max(0, rows.size() - visibleRows());
        // With no scrolling possible, a click on the track falls through to later checks.
        if (maxScroll <= 0) return false;
        if (relX < SCROLL_X || relX >= SCROLL_X + SCROLL_W) return false;
        if (relY < scrollTop() || relY >= scrollBottom()) return false;
        scrollTo(relY);
        return true;
    }

    /** 将轨道上的 y 坐标按比例映射为滚动偏移。 */
    private void scrollTo(int relY) {
        int maxScroll = Math.max(0, rows.size() - visibleRows());
        if (maxScroll <= 0) return;
        int sh = scrollBottom() - scrollTop();
        int y = Math.max(0, Math.min(relY - scrollTop(), sh - 1));
        // Maps the track offset linearly to scroll. With sh 76 and maxScroll 7, y 75 gives
        // round(6.9) = 7 and y 0 gives 0.
        scrollOffset = (int) Math.round((double) y * maxScroll / sh);
    }

    /** 已配置视图中把配方在顺序里上移/下移一位。 */
    private void moveConfigured(ResourceLocation id, int dir) {
        Map<ResourceLocation, Integer> config = autoConfig();
        // Swaps in a key copy. Keys [a, b, c] with b moved up (dir -1): i = 1, j = 0, giving [b,
        // a, c].
        List<ResourceLocation> ids = new ArrayList<>(config.keySet());
        int i = ids.indexOf(id), j = i + dir;
        // An unknown id, or a move past either end, does nothing.
        if (i < 0 || j < 0 || j >= ids.size()) return;
        Collections.swap(ids, i, j);
        Map<ResourceLocation, Integer> reordered = new LinkedHashMap<>();
        for (ResourceLocation r : ids) reordered.put(r, config.get(r));
        // Clears and refills the same map instead of replacing it, so the panel keeps its
        // reference and the new insertion order.
        config.clear();
        config.putAll(reordered);
        panel.autoBatchChanged();
        // The configured view lists rows in map order, so it is rebuilt immediately.
        updateRows(); // 顺序已变：同步
        playClick();
    }

    public boolean mouseClicked(int relX, int relY, int button) {
        // Only the left button is handled.
        if (button != 0) return false;

        // Toolbar first, then scrollbar, then rows. A row handles its order or synthesize buttons
        // before [+]/[-].
        switch (toolbarAt(relX, relY)) {
            case CONFIGURED:
                view = VIEW_CONFIGURED;
                updateRows();
                playClick();
                return true;
            case FEASIBLE:
                view = VIEW_FEASIBLE;
                updateRows();
                playClick();
                return true;
            case SHOW_ALL:
                view = VIEW_ALL;
                updateRows();
                playClick();
                return true;
            case ALL: {
                // Applies only to rows in the current view. Auto mode sets each listed recipe to
                // 1, notifying the panel once per row. Manual mode sets each to its maxBatches,
                // which is 0 for infeasible rows under "show all".
                for (RowData row : rows) {
                    if (autoMode()) setCount(row.recipe.m_6423_(), 1);
                    else counts.put(row.recipe.m_6423_(), row.maxBatches);
                }
                playClick();
                return true;
            }
            case CLEAR: {
                if (autoMode()) {
                    // Empties the shared auto map in place and notifies once.
                    autoConfig().clear();
                    panel.autoBatchChanged();
                    updateRows(); // 已配置视图随之立即清空
                } else {
                    counts.clear();
                }
                playClick();
                return true;
            }
            default:
                break;
        }

        // A track click moves the list in one jump; there is no drag.
        if (clickScrollbar(relX, relY)) return true;

        int idx = rowAt(relX, relY);
        if (idx >= 0) {
            RowData row = rows.get(idx);
            ResourceLocation id = row.recipe.m_6423_();
            int count = getCount(id);
            // Row top recomputed from the visible slot, the same value render passed as ry.
            int ryRel = listTopY() + (idx - scrollOffset) * ROW_PITCH;
            int byRel = (ROW_H - BUTTON_H) / 2;

            if (configuredView()) {
                // 已配置：右侧 [↑][↓] 只改列表顺序
                if (isHovered(relX, relY, BUTTON_X, ryRel + byRel, ACTION_HALF_W, BUTTON_H) && orderIndexOf(id) > 0) {
                    moveConfigured(id, -1);
                    return true;
                }
                if (isHovered(relX, relY, BUTTON_X + ACTION_HALF_W, ryRel + byRel, ACTION_HALF_W, BUTTON_H)
                        && orderIndexOf(id) >= 0 && orderIndexOf(id) < autoConfig().size() - 1) {
                    moveConfigured(id, 1);
                    return true;
                }
            } else if (!autoMode()) {
                // 手动：[合成] 发送合成请求并显示反馈
                if (count > 0 && isHovered(relX, relY, BUTTON_X, ryRel + byRel, BUTTON_W, BUTTON_H)) {
                    // Sends count batches for this recipe. The manual count is kept afterwards, so
                    // the same amount can be submitted again.
                    screen.sendManualSynthesize(id, count);
                    feedbackText = Component.m_237110_("gui.tinkers_strainer.manual.success",
                            FilterConfig.formatMb(count * row.batch));
                    feedbackTicks = 40;
                    playClick();
                    return true;
                }
            }

            // [+]/[-] hold-to-repeat：按住即连动，不论模式
            if (isHovered(relX, relY, PLUS_X, ryRel + byRel, PLUS_W, BUTTON_H)) {
                // Steps once at once, so a plain click changes the count by one even if released
                // before the repeat delay.
                stepRow(id, 1);
                beginHold(id, 1);
                playClick();
                return true;
            }
            if (isHovered(relX, relY, MINUS_X, ryRel + byRel, MINUS_W, BUTTON_H)) {
                stepRow(id, -1);
                beginHold(id, -1);
                playClick();
                // Only a decrement can empty an auto entry, so only [-] needs the immediate
                // configured-view refresh.
                refreshAfterAutoEdit(id);
                return true;
            }
            return false;
        }
        return false;
    }

    /** 松开鼠标即停止 hold-to-repeat。 */
    public boolean mouseReleased(int relX, int relY, int button) {
        if (button != 0) return false;
        // Returns true only when a hold was active, so releases elsewhere pass through.
        if (stepDir != 0) {
            stepRecipe = null;
            stepDir = 0;
            stepStart = lastStepAt = 0L;
            return true;
        }
        return false;
    }

    /** 列表区滚动调数量/滚列表。 */
    public boolean mouseScrolled(int relX, int relY, double delta) {
        // Over a row, the wheel edits that row's count. Elsewhere it scrolls the list.
        int idx = rowAt(relX, relY);
        if (idx >= 0) {
            RowData row = rows.get(idx);
            ResourceLocation id = row.recipe.m_6423_();
            int count = getCount(id);
            int max = autoMode() ? 999 : row.maxBatches;
            // Any positive delta is +1 and any other −1, using the same clamp as stepRow.
            int next = Math.max(0, Math.min(count + (delta > 0 ? 1 : -1), max));
            if (next != count) {
                setCount(id, next);
                refreshAfterAutoEdit(id);
            }
            return true;
        }
        // The scroll zone runs from the scrollbar's left edge to the content's right edge, across
        // the track's height.
        if (relY >= scrollTop() && relY < scrollBottom()
                && relX >= SCROLL_X && relX < CONTENT_X1) {
            int maxScroll = Math.max(0, rows.size() - visibleRows());
            // Wheel up (delta > 0) moves one row toward the top, clamped to 0..maxScroll.
            if (maxScroll > 0) scrollOffset = Math.max(0, Math.min(scrollOffset + (delta > 0 ? -1 : 1), maxScroll));
            return true;
        }
        return false;
    }

    // ---- 工具提示 ----

    public List<Component> getTooltip(int relX, int relY) {
        // Tooltips exist only over rows.
        int idx = rowAt(relX, relY);
        if (idx < 0) return List.of();
        RowData row = rows.get(idx);
        ResourceLocation id = row.recipe.m_6423_();
        int count = getCount(id);
        int ryRel = listTopY() + (idx - scrollOffset) * ROW_PITCH;
        int byRel = (ROW_H - BUTTON_H) / 2;

        // 执行数量：hover 显示 = count×每批 mb
        if (isHovered(relX, relY, COUNT_LEFT, ryRel + byRel, COUNT_RIGHT - COUNT_LEFT, BUTTON_H)) {
            // Count × per-batch amount: 3 batches of 144 shows "= " followed by 432 as formatted
            // by formatMb.
            return List.of(Component.m_237113_("= " + FilterConfig.formatMb(count * row.batch)));
        }

        // 自动模式：排序按钮与顺序号的提示
        if (autoMode()) {
            if (configuredView()) {
                if (isHovered(relX, relY, BUTTON_X, ryRel + byRel, ACTION_HALF_W, BUTTON_H))
                    return List.of(Component.m_237115_("gui.tinkers_strainer.auto.move_up"));
                if (isHovered(relX, relY, BUTTON_X + ACTION_HALF_W, ryRel + byRel, ACTION_HALF_W, BUTTON_H))
                    return List.of(Component.m_237115_("gui.tinkers_strainer.auto.move_down"));
            } else {
                // "全部"/"仅可合成"：右侧区域是顺序号展示
                int order = orderIndexOf(id);
                if (order >= 0 && isHovered(relX, relY, BUTTON_X, ryRel + byRel, BUTTON_W, BUTTON_H))
                    return List.of(Component.m_237110_("gui.tinkers_strainer.auto.order.hint", String.valueOf(order + 1)));
            }
        }

        // 其余位置：详情（产物/每批/各输入库存与所需/最大批次数）
        List<Component> tip = new ArrayList<>();
        tip.add(row.output.getFluid().getFluidType().getDescription());
        tip.add(Component.m_237110_("gui.tinkers_strainer.manual.per_batch", FilterConfig.formatMb(row.batch)));
        // One line per input: catalysts are labelled, other inputs show stock/need.
        for (AlloyRecipe.AlloyIngredient ia : row.recipe.getInputs()) {
            FluidIngredient fluidIngredient = ia.fluid();
            List<FluidStack> displayed = fluidIngredient.getFluids();
            // Inputs with no display fluid are skipped, and the first displayed fluid names the
            // line.
            if (displayed.isEmpty()) continue;
            Fluid f = displayed.get(0).getFluid();
            Component fname = f.getFluidType().getDescription();
            if (ia.catalyst()) {
                tip.add(fname.m_6881_().m_130946_(" ").m_7220_(Component.m_237115_("gui.tinkers_strainer.manual.catalyst")));
            } else {
                // Need is the ingredient amount for that first fluid. Stock sums every non-empty
                // tank stack the ingredient accepts, from the last refresh's snapshot.
                int need = fluidIngredient.getAmount(f);
                int stocked = 0;
                for (FluidStack fs : lastFluids) {
                    if (!fs.isEmpty() && fluidIngredient.test(fs.getFluid())) stocked += fs.getAmount();
                }
                tip.add(fname.m_6881_().m_130946_(" ").m_130946_(FilterConfig.formatMb(stocked)).m_130946_("/").m_130946_(FilterConfig.formatMb(need)));
            }
        }
        // Max batches from the last refresh; 0 when there is no tank.
        tip.add(Component.m_237110_("gui.tinkers_strainer.manual.max", String.valueOf(row.maxBatches)));
        if (autoMode()) {
            // In auto mode the count is the batches run per activation, followed by the order
            // position when configured.
            tip.add(Component.m_237110_("gui.tinkers_strainer.auto.per_activation", String.valueOf(count)));
            int order = orderIndexOf(id);
            if (order >= 0) tip.add(Component.m_237110_("gui.tinkers_strainer.auto.order.hint", String.valueOf(order + 1)));
        }
        return tip;
    }
}
