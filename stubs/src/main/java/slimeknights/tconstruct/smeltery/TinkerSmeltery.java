// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.TinkerSmeltery: registers the smeltery and foundry blocks, their items, block entity types and menu.
package slimeknights.tconstruct.smeltery;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.common.multiblock.ServantTileEntity;
import slimeknights.tconstruct.smeltery.block.component.SearedBlock;
import slimeknights.tconstruct.smeltery.block.component.SearedTankBlock;
import slimeknights.tconstruct.smeltery.block.controller.ControllerBlock;
import slimeknights.tconstruct.smeltery.block.entity.TankBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.controller.FoundryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

public final class TinkerSmeltery {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, TConstruct.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, TConstruct.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, TConstruct.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, TConstruct.MOD_ID);

    /** Tank sizes in mB. */
    public static final int FUEL_TANK_CAPACITY = 4000;
    public static final int INGOT_TANK_CAPACITY = 4000;

    // seared: the smeltery
    public static final RegistryObject<Block> searedStone = block("seared_stone", () -> new SearedBlock(props(MapColor.f_283818_), true));
    public static final RegistryObject<Block> searedFuelTank = block("seared_fuel_tank", () -> new SearedTankBlock(props(MapColor.f_283818_), FUEL_TANK_CAPACITY));
    public static final RegistryObject<Block> searedIngotTank = block("seared_ingot_tank", () -> new SearedTankBlock(props(MapColor.f_283818_), INGOT_TANK_CAPACITY));
    public static final RegistryObject<Block> smelteryController = block("smeltery_controller", () -> new ControllerBlock(props(MapColor.f_283818_), SmelteryBlockEntity::new));
    // scorched: the foundry
    public static final RegistryObject<Block> scorchedStone = block("scorched_stone", () -> new SearedBlock(props(MapColor.f_283927_), true));
    public static final RegistryObject<Block> scorchedFuelTank = block("scorched_fuel_tank", () -> new SearedTankBlock(props(MapColor.f_283927_), FUEL_TANK_CAPACITY));
    public static final RegistryObject<Block> scorchedIngotTank = block("scorched_ingot_tank", () -> new SearedTankBlock(props(MapColor.f_283927_), INGOT_TANK_CAPACITY));
    public static final RegistryObject<Block> foundryController = block("foundry_controller", () -> new ControllerBlock(props(MapColor.f_283927_), FoundryBlockEntity::new));

    public static final RegistryObject<BlockEntityType<ServantTileEntity>> smelteryComponent = BLOCK_ENTITIES.register("smeltery_component",
            () -> BlockEntityType.Builder.<ServantTileEntity>m_155273_(
                    (pos, state) -> new ServantTileEntity(TinkerSmeltery.smelteryComponent.get(), pos, state),
                    searedStone.get(), scorchedStone.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<TankBlockEntity>> tank = BLOCK_ENTITIES.register("tank",
            () -> BlockEntityType.Builder.<TankBlockEntity>m_155273_(
                    (pos, state) -> new TankBlockEntity(pos, state, ((SearedTankBlock) state.m_60734_()).getCapacity()),
                    searedFuelTank.get(), searedIngotTank.get(), scorchedFuelTank.get(), scorchedIngotTank.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<SmelteryBlockEntity>> smeltery = BLOCK_ENTITIES.register("smeltery",
            () -> BlockEntityType.Builder.<SmelteryBlockEntity>m_155273_(SmelteryBlockEntity::new, smelteryController.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<FoundryBlockEntity>> foundry = BLOCK_ENTITIES.register("foundry",
            () -> BlockEntityType.Builder.<FoundryBlockEntity>m_155273_(FoundryBlockEntity::new, foundryController.get()).m_58966_(null));

    public static final RegistryObject<MenuType<HeatingStructureContainerMenu>> smelteryContainer = MENUS.register("smeltery",
            () -> new MenuType<>((id, inv) -> new HeatingStructureContainerMenu(id, inv, null), FeatureFlags.f_244332_));

    private static BlockBehaviour.Properties props(MapColor color) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color).m_60913_(3.0f, 9.0f).m_60918_(SoundType.f_56742_);
    }

    /** Registers a block and its block item. */
    private static RegistryObject<Block> block(String name, Supplier<Block> supplier) {
        RegistryObject<Block> block = BLOCKS.register(name, supplier);
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
    }

    /** Puts Tinkers' own blocks into the smeltery / foundry tags (needs blocks and items registered). */
    public static void bindTags() {
        // These tags are bound in code here, while Tinkers' Construct fills them from its data
        // pack tag files.
        bind(TinkerTags.Blocks.SMELTERY_WALL, searedStone, searedFuelTank, searedIngotTank, smelteryController);
        bind(TinkerTags.Blocks.SMELTERY_FLOOR, searedStone, searedFuelTank, searedIngotTank);
        bind(TinkerTags.Blocks.FOUNDRY_WALL, scorchedStone, scorchedFuelTank, scorchedIngotTank, foundryController);
        bind(TinkerTags.Blocks.FOUNDRY_FLOOR, scorchedStone, scorchedFuelTank, scorchedIngotTank);
        ForgeRegistries.ITEMS.tags().bind(TinkerTags.Items.SEARED_BLOCKS, searedStone.get().asItem());
        ForgeRegistries.ITEMS.tags().bind(TinkerTags.Items.SCORCHED_BLOCKS, scorchedStone.get().asItem());
    }

    @SafeVarargs
    private static void bind(TagKey<Block> tag, RegistryObject<Block>... blocks) {
        for (RegistryObject<Block> block : blocks) {
            ForgeRegistries.BLOCKS.tags().bind(tag, block.get());
        }
    }
}
