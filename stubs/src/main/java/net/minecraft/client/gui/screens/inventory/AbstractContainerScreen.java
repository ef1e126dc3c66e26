// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen over a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    @Nullable
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void m_7856_() {
        this.leftPos = (this.f_96543_ - this.imageWidth) / 2;
        this.topPos = (this.f_96544_ - this.imageHeight) / 2;
    }

    /** Background first, then the slots and labels relative to the corner, then the carried stack. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.renderBg(graphics, partialTick, mouseX, mouseY);
        graphics.pose().pushPose();
        graphics.pose().translate((float) this.leftPos, (float) this.topPos, 0.0F);
        this.hoveredSlot = null;
        // Unlike Minecraft, which draws and highlights only slots whose isActive() is true, this
        // stub draws and may highlight every slot.
        for (Slot slot : this.menu.f_38839_) {
            this.renderSlot(graphics, slot);
            if (this.isHovering(slot, mouseX, mouseY)) {
                this.hoveredSlot = slot;
                graphics.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        this.m_280003_(graphics, mouseX, mouseY);
        ItemStack carried = this.menu.m_142621_();
        if (!carried.m_41619_()) {
            int x = mouseX - this.leftPos - 8;
            int y = mouseY - this.topPos - 8;
            graphics.m_280480_(carried, x, y);
            graphics.m_280370_(this.f_96547_, carried, x, y);
        }
        graphics.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        ItemStack stack = slot.m_7993_();
        if (!stack.m_41619_()) {
            graphics.m_280480_(stack, slot.f_40220_, slot.f_40221_);
            graphics.m_280370_(this.f_96547_, stack, slot.f_40220_, slot.f_40221_);
        }
    }

    /** Labels, drawn relative to the screen corner. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280430_(this.f_96547_, this.f_96539_, this.titleLabelX, this.titleLabelY, 0x404040);
        graphics.m_280430_(this.f_96547_, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040);
    }

    /** The hovered slot's item tooltip, when nothing is carried. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.menu.m_142621_().m_41619_() && this.hoveredSlot != null && this.hoveredSlot.m_6657_()) {
            graphics.m_280153_(this.f_96547_, this.hoveredSlot.m_7993_(), mouseX, mouseY);
        }
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return this.isHovering(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relX = mouseX - this.leftPos;
        double relY = mouseY - this.topPos;
        return relX >= x - 1 && relX < x + width + 1 && relY >= y - 1 && relY < y + height + 1;
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : this.menu.f_38839_) {
            if (this.isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    /** A click on a slot goes to the game mode as a PICKUP click. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Minecraft's handler also does shift-click quick moves, double-click collecting, drag
        // splitting and throwing when the click lands outside the screen; this stub sends only a
        // PICKUP click on a slot and ignores clicks elsewhere.
        Slot slot = this.findSlot(mouseX, mouseY);
        if (slot != null && this.minecraft.f_91072_ != null && this.minecraft.f_91074_ != null) {
            this.minecraft.f_91072_.m_171799_(this.menu.f_38840_, slot.f_40219_, button, ClickType.PICKUP,
                    this.minecraft.f_91074_);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Minecraft matches the inventory key binding here and also handles the hotbar number
        // keys; this stub closes on the fixed key code 69 only.
        if (keyCode == 69) {
            this.onClose();
            return true;
        }
        return false;
    }

    @Override
    public final void tick() {
        if (this.minecraft.f_91074_ != null) {
            this.m_181908_();
        }
    }

    protected void m_181908_() {
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void onClose() {
        if (this.minecraft.f_91074_ != null) {
            this.minecraft.f_91074_.closeContainer();
        }
        super.onClose();
    }

    @Override
    public T m_6262_() {
        return this.menu;
    }

    public int getGuiLeft() {
        return this.leftPos;
    }

    public int getGuiTop() {
        return this.topPos;
    }
}
