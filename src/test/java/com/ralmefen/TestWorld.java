/*
 * Builds the level the client tests run in: a 5 by 5 floor at y 0 and a ring of walls at y 1 in
 * the kind's stone, with the controller in the south wall, a fuel tank in the east wall, an ingot
 * tank in the north wall and the filter in the west wall. The constructor asks the controller to
 * update its structure and ticks the level before adding the player, then connects that player on
 * both sides.
 */
package com.ralmefen;

import com.ralmefen.block.FilterBlock;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.host.Host;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/**
 * A host level with a formed smeltery (or foundry) built as {@code FilterGameTests} builds it, and one player
 * connected on the server and on the client, standing next to the controller.
 */
public final class TestWorld {

    public static final BlockPos CONTROLLER = new BlockPos(2, 1, 4);
    public static final BlockPos FILTER = new BlockPos(0, 1, 2);
    public static final BlockPos FUEL = new BlockPos(4, 1, 2);

    public final ServerLevel level;
    public final ServerPlayer player;
    public final HeatingStructureBlockEntity controller;

    /** A smeltery ("seared") or foundry ("scorched") with the given filter block in its west wall. */
    public TestWorld(String kind, Block filter) {
        Host.start();
        level = Host.newLevel();
        // Any kind other than "seared" gets a foundry controller; the stone and tank ids are built
        // from the kind either way.
        boolean seared = kind.equals("seared");
        Block stone = block(kind + "_stone");
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                level.m_7731_(new BlockPos(x, 0, z), stone.m_49966_(), 3);
                // Only edge positions get a wall, leaving the 3 by 3 interior from (1, 1, 1) to
                // (3, 1, 3) open above the floor.
                if (x == 0 || x == 4 || z == 0 || z == 4) {
                    level.m_7731_(new BlockPos(x, 1, z), stone.m_49966_(), 3);
                }
            }
        }
        level.m_7731_(CONTROLLER, block(seared ? "smeltery_controller" : "foundry_controller").m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH), 3);
        level.m_7731_(FUEL, block(kind + "_fuel_tank").m_49966_(), 3);
        level.m_7731_(new BlockPos(2, 1, 0), block(kind + "_ingot_tank").m_49966_(), 3);
        level.m_7731_(FILTER, filter.m_49966_().m_61124_(FilterBlock.FACING, Direction.WEST), 3);
        controller = (HeatingStructureBlockEntity) level.m_7702_(CONTROLLER);
        controller.updateStructure();
        tick(2);
        player = new ServerPlayer(level);
        // The player stands 2.5 blocks south of the controller at z 4, in line with its centre, on
        // the side it faces.
        player.setPos(2.5, 1, 6.5);
        Host.connect(player);
        Minecraft.m_91087_().connect(level, player);
    }

    public static Block block(String tinkersId) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("tconstruct", tinkersId));
    }

    public IFurnaceFilterData filter() {
        // Returns null when the controller has no filter capability.
        return controller.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
