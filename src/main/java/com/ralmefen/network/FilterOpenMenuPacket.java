/*
 * Carries a block position from client to server as a request to open the filter menu at a
 * heating-structure controller. encode and decode must write and read the same single position. On
 * the server, handle drops senders who are out of range or aiming at anything other than a
 * HeatingStructureBlockEntity.
 */
package com.ralmefen.network;

import com.ralmefen.menu.FilterMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public record FilterOpenMenuPacket(BlockPos pos) {

    public static void encode(FilterOpenMenuPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
    }

    public static FilterOpenMenuPacket decode(FriendlyByteBuf buf) {
        return new FilterOpenMenuPacket(buf.m_130135_());
    }

    public static void handle(FilterOpenMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs the lambda later on the main server thread, where the level and player
        // can be touched.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // There is no sender unless a server player sent the packet.
            if (player == null) return;
            // ignore requests from players more than 8 blocks from the controller
            if (player.m_20275_(msg.pos().m_123341_() + 0.5,
                    msg.pos().m_123342_() + 0.5, msg.pos().m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            if (player.m_9236_().m_7702_(msg.pos()) instanceof HeatingStructureBlockEntity) {
                player.m_5893_(new SimpleMenuProvider(
                        (id, inv, p) -> new FilterMenu(id, inv),
                        Component.m_237115_("gui.tinkers_strainer.title")
                ));
            }
        });
        // The packet is marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
