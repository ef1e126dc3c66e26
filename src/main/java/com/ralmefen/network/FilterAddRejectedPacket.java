/*
 * Server-to-client message telling the filter panel that an add-entry request was refused. It
 * carries the structure position, the target config byte and a reason code. decode reads fields in
 * the order encode writes them, and handle forwards them to FilterPanel.acceptRejected.
 */
package com.ralmefen.network;

import com.ralmefen.client.screen.FilterPanel;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C：拒绝"添加条目"请求。reason 取值见下方常量：
 * 0 = 非合金产物；1 = 无熔炼配方；2 = 页条目已满。
 */
public record FilterAddRejectedPacket(BlockPos pos, byte target, byte reason) {

    public static final byte REASON_NOT_ALLOY_PRODUCT   = 0;
    public static final byte REASON_NO_MELTING_RECIPE   = 1;
    /**
     * FilterConfigEditPacket maps its two named failures to codes 0 and 1, and every other refused
     * result is reported as 2.
     */
    public static final byte REASON_PAGE_FULL           = 2;

    public static void encode(FilterAddRejectedPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
        buf.writeByte(msg.target());
        buf.writeByte(msg.reason());
    }

    public static FilterAddRejectedPacket decode(FriendlyByteBuf buf) {
        return new FilterAddRejectedPacket(buf.m_130135_(), buf.readByte(), buf.readByte());
    }

    public static void handle(FilterAddRejectedPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        // The panel update runs as work queued through enqueueWork, not directly inside the packet
        // handler.
        ctx.enqueueWork(() -> FilterPanel.acceptRejected(msg.pos(), msg.target(), msg.reason()));
        ctx.setPacketHandled(true);
    }
}
