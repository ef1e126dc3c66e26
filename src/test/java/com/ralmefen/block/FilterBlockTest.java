/*
 * Tests the filter block alone in an empty host level: its facing on placement, under rotation and
 * mirroring, the texture kept by its pick-block stack, and how its POWERED property follows the
 * signal at its side, first with no controller and then under a linked controller's condition.
 */
package com.ralmefen.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.host.Host;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import slimeknights.mantle.util.RetexturedHelper;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/** Placing, turning, retexturing and powering a filter block. */
class FilterBlockTest {

    private static final BlockPos POS = new BlockPos(0, 1, 0);

    /**
     * Places the block from the stack as a player would, using a fresh player three blocks north
     * of POS, turned to the given yaw and clicking the top face of POS, then returns the state
     * read back at POS.
     */
    private static BlockState place(ServerLevel level, float yaw, ItemStack stack) {
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 1, -3);
        player.setYRot(yaw);
        ((BlockItem) stack.m_41720_()).place(new BlockPlaceContext(level, player, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(new Vec3(0.5, 1, 0.5), Direction.UP, POS, false)));
        return level.m_8055_(POS);
    }

    @Test
    void placedFilterFacesThePlayerTurnsAndKeepsItsTexture() {
        Host.start();
        ServerLevel level = Host.newLevel();
        ItemStack stack = RetexturedHelper.setTexture(new ItemStack(ModBlocks.SEARED_MELTING_FILTER.get()), "tconstruct:seared_stone");
        // looking south, the filter's front turns to the player (north)
        BlockState state = place(level, 0, stack);
        assertEquals(Direction.NORTH, state.m_61143_(FilterBlock.FACING));
        FilterBlock block = ModBlocks.SEARED_MELTING_FILTER.get();
        // With the front pointing north, a clockwise quarter turn makes it face east and a
        // left-right mirror flips it to south.
        assertEquals(Direction.EAST, block.m_6843_(state, Rotation.CLOCKWISE_90).m_61143_(FilterBlock.FACING));
        assertEquals(Direction.SOUTH, block.m_6943_(state, Mirror.LEFT_RIGHT).m_61143_(FilterBlock.FACING));

        // The pick-block stack carries the texture name the placing stack had, so the texture
        // survives placing and picking.
        ItemStack picked = block.getCloneItemStack(state, null, level, POS, null);
        assertEquals(block.asItem(), picked.m_41720_());
        assertEquals("tconstruct:seared_stone", RetexturedHelper.getTextureName(picked));
    }

    @Test
    void poweredFollowsRedstoneUnderTheControllersCondition() {
        Host.start();
        ServerLevel level = Host.newLevel();
        BlockState state = place(level, 0, new ItemStack(ModBlocks.SEARED_ALLOY_FILTER.get()));
        assertFalse(state.m_61143_(FilterBlock.POWERED));
        // without a controller the filter follows redstone
        level.m_7731_(POS.m_121945_(Direction.WEST), Blocks.f_50330_.m_49966_(), 3);
        assertTrue(level.m_8055_(POS).m_61143_(FilterBlock.POWERED));
        level.m_7731_(POS.m_121945_(Direction.WEST), Blocks.f_50016_.m_49966_(), 3);
        assertFalse(level.m_8055_(POS).m_61143_(FilterBlock.POWERED));

        // with a controller whose alloy condition is NOT_POWERED, redstone turns it off
        BlockPos controller = new BlockPos(5, 1, 0);
        level.m_7731_(controller, ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("tconstruct", "smeltery_controller")).m_49966_(), 3);
        HeatingStructureBlockEntity master = (HeatingStructureBlockEntity) level.m_7702_(controller);
        master.getCapability(FurnaceFilterCapability.FILTER)
                .ifPresent(data -> data.setAlloyCondition(FilterConfig.ActivationMode.NOT_POWERED));
        ((FilterBlockEntity) level.m_7702_(POS)).setMaster(controller);
        level.m_7731_(POS.m_121945_(Direction.WEST), Blocks.f_50330_.m_49966_(), 3);
        // Under NOT_POWERED the property is the inverse of the side signal: the neighbour that
        // switched it on before now leaves it off, and removing it switches it on.
        assertFalse(level.m_8055_(POS).m_61143_(FilterBlock.POWERED));
        level.m_7731_(POS.m_121945_(Direction.WEST), Blocks.f_50016_.m_49966_(), 3);
        assertTrue(level.m_8055_(POS).m_61143_(FilterBlock.POWERED));
    }
}
