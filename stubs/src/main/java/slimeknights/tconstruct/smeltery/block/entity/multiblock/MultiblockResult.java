// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockResult: outcome of a structure check, with the message why it failed.
package slimeknights.tconstruct.smeltery.block.entity.multiblock;

import net.minecraft.network.chat.Component;

public class MultiblockResult {
    public static final MultiblockResult SUCCESS = new MultiblockResult(true, Component.m_237113_(""));

    private final boolean success;
    private final Component message;

    protected MultiblockResult(boolean success, Component message) {
        this.success = success;
        this.message = message;
    }

    /** A failure with the message "multiblock.tconstruct.KEY" and its arguments. */
    public static MultiblockResult error(String key, Object... args) {
        return new MultiblockResult(false, Component.m_237110_("multiblock.tconstruct." + key, args));
    }

    public boolean isSuccess() {
        return success;
    }

    public Component getMessage() {
        return message;
    }
}
