// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and host use, registered under "minecraft".
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_()));
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F).m_60918_(SoundType.METAL)));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
