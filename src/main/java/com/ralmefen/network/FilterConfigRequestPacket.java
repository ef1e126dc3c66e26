/*
 * Client-to-server request for a structure's current filter state. handle repeats the edit
 * packet's sender, range and block-entity checks. It then recomputes the activation state with
 * FilterLogic.scanAndCache and sends the result only to the requesting player through
 * FilterNetwork.sendConfigSync.
 */
package com.ralmefen.network;

import com.ralmefen.logic.FilterLogic;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public record FilterConfigRequestPacket(BlockPos pos) {
    public static void encode(FilterConfigRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
    }

    public static FilterConfigRequestPacket decode(FriendlyByteBuf buf) {
        return new FilterConfigRequestPacket(buf.m_130135_());
    }

    public static void handle(FilterConfigRequestPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.m_20275_(msg.pos().m_123341_() + 0.5,
                                msg.pos().m_123342_() + 0.5,
                                msg.pos().m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            BlockEntity be = player.m_9236_().m_7702_(msg.pos());
            // A failed check drops the request silently; the client receives no sync.
            if (!(be instanceof HeatingStructureBlockEntity te)) return;
            // Scanning before syncing makes the active flags and page counts in the reply reflect
            // the structure now, not the last cached scan.
            FilterLogic.scanAndCache(te, te.m_58904_());
            FilterNetwork.sendConfigSync(player, te);
        });
        ctx.setPacketHandled(true);
    }
}
