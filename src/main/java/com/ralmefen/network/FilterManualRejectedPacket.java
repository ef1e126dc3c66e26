/*
 * Server-to-client reply naming why a manual synthesis request failed, as one reason byte for the
 * structure at pos. handle passes both values to FilterPanel.acceptManualRejected as queued work.
 */
package com.ralmefen.network;

import com.ralmefen.client.screen.FilterPanel;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C：手动合成请求未通过合法性验证时返回失败原因，
 * 供界面给出提示。
 */
public record FilterManualRejectedPacket(BlockPos pos, byte reason) {

    public static void encode(FilterManualRejectedPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
        // The reason is the ManualAlloyExecutor.Result ordinal sent by
        // FilterManualSynthesizePacket, so its meaning follows that enum's order.
        buf.writeByte(msg.reason());
    }

    public static FilterManualRejectedPacket decode(FriendlyByteBuf buf) {
        return new FilterManualRejectedPacket(buf.m_130135_(), buf.readByte());
    }

    public static void handle(FilterManualRejectedPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> FilterPanel.acceptManualRejected(msg.pos(), msg.reason()));
        ctx.setPacketHandled(true);
    }
}
