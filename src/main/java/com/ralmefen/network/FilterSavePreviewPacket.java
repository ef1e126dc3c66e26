package com.ralmefen.network;

import com.ralmefen.client.screen.FilterPanel;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: save validation result for a just-submitted draft, answering
 * a {@link FilterSaveRequestPacket}. Handed to the on-screen {@link FilterPanel}.
 *
 * {@code fluids} and {@code batches} are parallel lists: {@code batches[i]} is
 * the {@code maxBatches} for the fluid named by {@code fluids[i]}.
 */
public record FilterSavePreviewPacket(
        BlockPos pos,
        byte status,
        List<ResourceLocation> fluids,
        List<Integer> batches) {

    /**
     * Decode does not check this byte, so values other than these two reach the panel unchanged.
     */
    public static final byte STATUS_OK      = 0;
    public static final byte STATUS_REJECTED = 1;

    public static void encode(FilterSavePreviewPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeByte(msg.status);
        // The two lists are written separately, and their lengths are never checked against each
        // other. Write order must match decode.
        buf.m_236828_(msg.fluids, (b, r) -> b.m_130085_(r));
        buf.m_236828_(msg.batches, (b, i) -> b.writeInt(i));
    }

    public static FilterSavePreviewPacket decode(FriendlyByteBuf buf) {
        return new FilterSavePreviewPacket(
                buf.m_130135_(),
                buf.readByte(),
                buf.m_236845_(FriendlyByteBuf::m_130281_),
                buf.m_236845_(FriendlyByteBuf::readInt));
    }

    public static void handle(FilterSavePreviewPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Queued so that FilterPanel is touched on the client main thread, not the network thread.
        ctx.enqueueWork(() -> FilterPanel.acceptSavePreview(msg));
        ctx.setPacketHandled(true);
    }
}
