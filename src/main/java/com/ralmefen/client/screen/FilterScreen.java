/*
 * Client screen for editing a heating structure's filter: it centres a 220×214 panel, hands the
 * upper area to a FilterPanel, and re-lays out the player's inventory slots from the open
 * container menu below it. Input goes through the screen first. While the panel has a dialog open,
 * that dialog takes every key, click, scroll and drag. Otherwise clicks inside the panel area go
 * to the panel, clicks on a drawn inventory slot are sent as a PICKUP click on that menu slot, and
 * a left release over the record slot while carrying a stack asks the panel to add it. Exiting
 * with unsaved changes opens an exit dialog; otherwise the panel is closed and the controller
 * screen is reopened on the same menu.
 */
package com.ralmefen.client.screen;

import com.ralmefen.network.FilterManualSynthesizePacket;
import com.ralmefen.network.FilterNetwork;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.client.screen.HeatingStructureScreen;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

/** 独立的过滤界面，下方显示玩家背包 */
public class FilterScreen extends Screen {

    private static final int PANEL_W = 220;
    private static final int PANEL_H = 214;

    private static final int INV_X = 30;
    /**
     * Offsets inside the panel: the three main rows start 82 pixels above the bottom edge and the
     * hotbar 24 above it, i.e. 132 and 190 with PANEL_H 214.
     */
    private static final int INV_ROW_Y = PANEL_H - 82;
    private static final int INV_HOTBAR_Y = PANEL_H - 24;
    private static final int INV_STEP = 18;
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.m_135820_("tinkers_strainer:textures/gui/filter_screen.png");

    private final HeatingStructureContainerMenu menu;
    private final Inventory playerInventory;
    private final BlockPos pos;
    private final FilterPanel panel = new FilterPanel();

    private int leftPos;
    private int topPos;

    public FilterScreen(HeatingStructureContainerMenu menu, Inventory inv, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = inv;
        // Uses a fixed BlockPos constant when the menu has no tile; this pos is used for
        // panel.open and for manual-synthesize packets.
        this.pos = menu.getTile() != null ? menu.getTile().m_58899_() : BlockPos.f_121853_;
    }

    @Override
    protected void m_7856_() {
        // Centres the panel, e.g. a width of 428 gives leftPos (428-220)/2 = 104; render and hit
        // tests all measure from these values.
        leftPos = (f_96543_ - PANEL_W) / 2;
        topPos = (f_96544_ - PANEL_H) / 2;
        panel.attachScreen(this);
        panel.open(pos);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While a dialog is open every key is consumed, and the two exit codes only cancel the
        // dialog instead of leaving the screen.
        if (panel.isDialogOpen()) {
            if (keyCode == 256 || keyCode == 69) {
                panel.dialogCancel();
            }
            return true;
        }
        // Outside a dialog the same two codes leave, first showing the exit dialog if the panel
        // reports unsaved edits.
        if (keyCode == 256 || keyCode == 69) {
            if (panel.hasUnsavedChanges()) {
                panel.openExitDialog();
            } else {
                returnToController();
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** 退出：返回熔炉控制器界面 */
    private void returnToController() {
        // Closes the panel before switching, then reopens the controller screen on the same menu
        // and inventory so the container stays in use.
        panel.close();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.m_91152_(new HeatingStructureScreen(menu, playerInventory, f_96539_));
        }
    }

    @Override
    public void m_7861_() {
        // Closing here covers leaving the screen by any route, not only through
        // returnToController.
        panel.close();
        super.m_7861_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int x = leftPos, y = topPos;
        graphics.m_280163_(BACKGROUND, x, y, 0, 0, PANEL_W, PANEL_H, PANEL_W, PANEL_H);

        panel.renderBackground(graphics, x, y, mouseX - x, mouseY - y);

        Slot hovered = null;
        List<ItemStack> decorated = new ArrayList<>();
        List<int[]> decoratedPos = new ArrayList<>();
        // Draws only player-inventory slots 0–35: indices 0–8 form the hotbar row, and 9–35 fill
        // the three rows above; e.g. index 20 gives col 2, row 2, so sx = x+30+36 and sy =
        // y+132+18.
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ != playerInventory) continue;
            int index = slot.getSlotIndex();
            if (index < 0 || index >= 36) continue;
            int col = index % 9;
            int row = index / 9;
            int sx = x + INV_X + col * INV_STEP;
            int sy = y + (row == 0 ? INV_HOTBAR_Y : INV_ROW_Y + (row - 1) * INV_STEP);
            FilterPanel.drawSlot(graphics, sx, sy);
            // Stacks drawn here are recorded so their count decorations can be drawn in a second
            // pass.
            if (!slot.m_7993_().m_41619_() && !isUnderDialogBox(sx, sy)) {
                graphics.m_280480_(slot.m_7993_(), sx, sy);
                decorated.add(slot.m_7993_());
                decoratedPos.add(new int[]{sx, sy});
            }
            if (isHoveredSlot(sx, sy, mouseX, mouseY)) {
                FilterPanel.drawSlotHighlight(graphics, sx, sy);
                hovered = slot;
            }
        }

        // Decorations go after all icons, so counts always sit above every item.
        for (int i = 0; i < decorated.size(); i++) {
            int[] pos = decoratedPos.get(i);
            graphics.m_280370_(f_96547_, decorated.get(i), pos[0], pos[1]);
        }

        // Labels, the carried stack and the panel tooltip are skipped while a dialog is open; the
        // carried stack is offset by 8 so its 16-pixel icon centres on the cursor.
        if (!panel.isDialogOpen()) {
            panel.renderLabels(graphics, x, y, mouseX - x, mouseY - y, menu.m_142621_());
            if (!menu.m_142621_().m_41619_()) {
                graphics.m_280480_(menu.m_142621_(), mouseX - 8, mouseY - 8);
                graphics.m_280370_(f_96547_, menu.m_142621_(), mouseX - 8, mouseY - 8);
            }
            panel.renderTooltip(graphics, x, y, mouseX, mouseY);
        }
        // Item tooltip for the hovered inventory slot, only when it holds something and no dialog
        // is open.
        if (!panel.isDialogOpen() && hovered != null && !hovered.m_7993_().m_41619_()) {
            graphics.m_280153_(f_96547_, hovered.m_7993_(), mouseX, mouseY);
        }
        // Drawn last so the overlay covers everything rendered before it.
        if (panel.isDialogOpen()) {
            drawDialog(graphics, mouseX, mouseY);
        }
    }

    /**
     * Hit boxes of the dialog buttons from the last drawDialog call; clicks test against these, so
     * they only match what was rendered in the previous frame.
     */
    private final List<Rect2i> dialogButtons = new ArrayList<>();

    /** 对话框区域（屏幕坐标系），无对话框返回 null */
    @Nullable
    public Rect2i dialogBoxRect() {
        if (!panel.isDialogOpen()) return null;
        int boxW = 160;
        int lineH = 10;
        // Must match drawDialog's box, e.g. two lines give a height of 30+20+14 = 64.
        int boxH = 30 + panel.dialogLines().size() * lineH + 14;
        return new Rect2i((f_96543_ - boxW) / 2, (f_96544_ - boxH) / 2, boxW, boxH);
    }

    /** 槽位/物品是否落在对话框覆盖层下（其下不画物品，避免透视） */
    private boolean isUnderDialogBox(int x, int y) {
        Rect2i box = dialogBoxRect();
        // Overlap test between a 16×16 item at (x, y) and the dialog box; any pixel of overlap
        // counts.
        return box != null
                && x < box.m_110085_() + box.m_110090_() && x + 16 > box.m_110085_()
                && y < box.m_110086_() + box.m_110091_() && y + 16 > box.m_110086_();
    }

    /** 绘制居中对话框：半透明暗色遮罩 + 浅灰窗体 + 多个按钮 */
    private void drawDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000); // 全屏半透明暗色层
        List<Component> lines = panel.dialogLines();
        List<Component> buttons = panel.dialogButtons();
        int boxW = 160;
        int lineH = 10;
        // Height grows with the line count: 8 pixels of top padding for text plus room for the
        // button row at the bottom.
        int boxH = 30 + lines.size() * lineH + 14;
        int boxX = (f_96543_ - boxW) / 2;
        int boxY = (f_96544_ - boxH) / 2;
        // Grey fill, then white top and left edges and dark right and bottom edges for a raised
        // look.
        graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xFFC6C6C6);
        graphics.m_280509_(boxX, boxY, boxX + boxW, boxY + 1, 0xFFFFFFFF);
        graphics.m_280509_(boxX, boxY, boxX + 1, boxY + boxH, 0xFFFFFFFF);
        graphics.m_280509_(boxX + boxW - 1, boxY + 1, boxX + boxW, boxY + boxH, 0xFF555555);
        graphics.m_280509_(boxX + 1, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xFF555555);
        int ty = boxY + 8;
        for (Component line : lines) {
            int tw = f_96547_.m_92852_(line);
            graphics.m_280430_(f_96547_, line, boxX + (boxW - tw) / 2, ty, 0xFF404040);
            ty += lineH;
        }
        // Rebuilt each frame so the hit boxes follow the current button list and box size.
        dialogButtons.clear();
        int btnW = 44;
        int btnH = 14;
        // Buttons are 44 wide with 6-pixel gaps, e.g. two buttons span 94 and start 33 pixels into
        // the 160-wide box.
        int totalW = buttons.size() * btnW + (buttons.size() - 1) * 6;
        int bx = boxX + (boxW - totalW) / 2;
        int by = boxY + boxH - btnH - 7;
        for (int i = 0; i < buttons.size(); i++) {
            boolean hovered = mouseX >= bx && mouseX < bx + btnW && mouseY >= by && mouseY < by + btnH;
            GuiButtons.draw(graphics, bx, by, btnW, btnH, buttons.get(i).getString(), false, false, hovered, f_96547_);
            dialogButtons.add(new Rect2i(bx, by, btnW, btnH));
            bx += btnW + 6;
        }
    }

    private boolean isHoveredSlot(int sx, int sy, int mouseX, int mouseY) {
        // Hover area is the 16×16 slot grown by one pixel on each side, 18×18 in total, matching
        // the grid step.
        return mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17;
    }

    /** 查找鼠标下的玩家背包槽位，没有则返回 null */
    @Nullable
    private Slot findPlayerSlotAt(int mouseX, int mouseY) {
        int relX = mouseX - leftPos;
        int relY = mouseY - topPos;
        // The horizontal band covers nine 18-pixel columns starting one pixel left of INV_X, e.g.
        // relX 29 to 190.
        if (relX < INV_X - 1 || relX >= INV_X + 9 * INV_STEP - 1) return null;
        // 背包三行（行 1-3）+ 快捷栏（行 0）各占 INV_STEP，按 Y 反查所属行
        int col = (relX - INV_X + 1) / INV_STEP;
        int row;
        // The hotbar band is 18 tall, starting one pixel above INV_HOTBAR_Y, so relY 189 to 206
        // gives row 0.
        if (relY >= INV_HOTBAR_Y - 1 && relY < INV_HOTBAR_Y + 17) {
            row = 0;
        } else if (relY >= INV_ROW_Y - 1 && relY < INV_ROW_Y + 3 * INV_STEP - 1) {
            // E.g. relY 150 gives (150-132+1)/18+1 = 2, so the inventory index is 18 plus the
            // column.
            row = (relY - INV_ROW_Y + 1) / INV_STEP + 1;
        } else {
            return null;
        }
        int invIndex = row * 9 + col;
        // Looks for the menu slot that holds this inventory index; null if the menu has none.
        for (Slot slot : menu.f_38839_) {
            if (slot.f_40218_ == playerInventory && slot.getSlotIndex() == invIndex) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (panel.isDialogOpen()) {
            // A click on a button picks that index; any other click while the dialog is open is
            // consumed and does nothing.
            for (int i = 0; i < dialogButtons.size(); i++) {
                Rect2i r = dialogButtons.get(i);
                if (mouseX >= r.m_110085_() && mouseX < r.m_110085_() + r.m_110090_() && mouseY >= r.m_110086_() && mouseY < r.m_110086_() + r.m_110091_()) {
                    // 退出对话框的第二个按钮（索引 1）：选择后返回控制器界面
                    if (panel.dialogKind() == 1 && i == 1) {
                        panel.dialogChoice(1);
                        returnToController();
                    } else {
                        panel.dialogChoice(i);
                    }
                    return true;
                }
            }
            return true;
        }
        int relX = (int) mouseX - leftPos;
        int relY = (int) mouseY - topPos;
        // 面板区域向左、向上略有外扩，命中区相应放宽
        if (relX >= -8 && relX < PANEL_W && relY >= -32 && relY < FilterPanel.CONTENT_H) {
            // 记下左键按下时是否携带物品落在记录槽上，供松开时去重
            pressedOnRecord = button == 0 && !menu.m_142621_().m_41619_()
                    && panel.isOverRecordSlot(relX, relY);
            // Clicks inside the panel bounds are consumed whatever the panel returns, so they
            // never reach slots or widgets behind it.
            if (panel.mouseClicked(relX, relY, button, menu.m_142621_())) {
                return true;
            }
            return true;
        }
        Slot slot = findPlayerSlotAt((int) mouseX, (int) mouseY);
        if (slot != null) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91072_ != null && mc.f_91074_ != null) {
                // Sent with the menu's container id and the slot's menu index, not its inventory
                // index.
                mc.f_91072_.m_171799_(menu.f_38840_, slot.f_40219_, button, ClickType.PICKUP, mc.f_91074_);
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** 本次按下是否已落在记录槽上，用于 mouseReleased 去重 */
    private boolean pressedOnRecord;

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        int relX = (int) mouseX - leftPos;
        int relY = (int) mouseY - topPos;
        // 左键在记录槽上松开且携带物品时，请求把携带物加入过滤列表；按下时已在记录槽上的不重复处理
        if (button == 0 && !pressedOnRecord
                && !menu.m_142621_().m_41619_() && panel.isOverRecordSlot(relX, relY)) {
            panel.requestAdd(menu.m_142621_());
            return true;
        }
        // Reset here so the next press starts fresh.
        pressedOnRecord = false;
        // 交给面板处理拖动结束
        if (panel.mouseReleased(relX, relY, button)) {
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls and drags are consumed while a dialog is open; otherwise the panel's result is
        // returned as is.
        if (panel.isDialogOpen()) {
            return true;
        }
        int relX = (int) mouseX - leftPos;
        int relY = (int) mouseY - topPos;
        return panel.mouseScrolled(relX, relY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (panel.isDialogOpen()) {
            return true;
        }
        int relX = (int) mouseX - leftPos;
        int relY = (int) mouseY - topPos;
        return panel.mouseDragged(relX, relY, button, dragX, dragY);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** 总页 */
    public int getFilterTotalPages() {
        return panel.getTotalPages();
    }

    /** 记录区的屏幕矩形 */
    public Rect2i getFilterRecordArea() {
        // Converts the panel's record area to screen coordinates using the current panel origin.
        return panel.getRecordArea(leftPos, topPos);
    }

    /** 请求把物品加入过滤列表 */
    public void requestFilterAdd(ItemStack stack) {
        panel.requestAdd(stack);
    }

    /** 对话框是否开着 */
    public boolean isDialogOpen() {
        return panel.isDialogOpen();
    }

    /** 熔炉方块实体 */
    @Nullable
    public HeatingStructureBlockEntity getFurnaceTile() {
        return menu.getTile();
    }

    /** 手动合成：向服务端发送合成请求 */
    public void sendManualSynthesize(ResourceLocation recipeId, int batches) {
        // Sends the controller position captured at construction along with the recipe id and
        // batch count.
        FilterNetwork.CHANNEL.sendToServer(new FilterManualSynthesizePacket(pos, recipeId, batches));
    }
}
