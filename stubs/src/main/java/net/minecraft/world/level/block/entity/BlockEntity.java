// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntity (with Forge capabilities): data attached to a block in a level, saved to NBT.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private static final String CAPS_TAG = "ForgeCaps";

    private final BlockEntityType<?> type;
    @Nullable
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
        // Forge gathers the attached capabilities when the block entity is created.
        gatherCapabilities();
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return worldPosition;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Forge: called once the block entity was added to a level. */
    public void onLoad() {
    }

    /** setChanged: the stand-in level saves block entities on demand, so there is no chunk to mark dirty. */
    public void m_6596_() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
        invalidateCaps();
    }

    public void clearRemoved() {
        remove = false;
        reviveCaps();
    }

    public void load(CompoundTag tag) {
        // Unlike Forge, this stub does not read "ForgeData" persistent data here, and
        // saveWithoutMetadata does not write it.
        if (tag.m_128425_(CAPS_TAG, 10)) {
            deserializeCaps(tag.m_128469_(CAPS_TAG));
        }
    }

    protected void saveAdditional(CompoundTag tag) {
    }

    /** The block entity's data with its serializable capabilities under "ForgeCaps". */
    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        CompoundTag caps = serializeCaps();
        if (caps != null && !caps.isEmpty()) {
            tag.m_128365_(CAPS_TAG, caps);
        }
        return tag;
    }

    /** saveWithoutMetadata plus "id" (the type's registry name). */
    public CompoundTag saveWithId() {
        CompoundTag tag = saveWithoutMetadata();
        ResourceLocation id = BlockEntityType.getKey(type);
        if (id == null) {
            throw new IllegalStateException(getClass() + " is missing a registered type");
        }
        tag.m_128359_("id", id.toString());
        return tag;
    }

    /** saveWithId plus the position "x", "y", "z". */
    public CompoundTag saveWithFullMetadata() {
        CompoundTag tag = saveWithId();
        tag.m_128405_("x", worldPosition.m_123341_());
        tag.m_128405_("y", worldPosition.m_123342_());
        tag.m_128405_("z", worldPosition.m_123343_());
        return tag;
    }

    /** Creates the block entity named by the tag's "id" and loads the tag into it; null for an unknown id. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        BlockEntityType<?> type = id == null ? null : ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id);
        if (type == null) {
            return null;
        }
        // The game catches and logs an exception from create or load and returns null; in this
        // stub the exception propagates to the caller.
        BlockEntity blockEntity = type.create(pos, state);
        if (blockEntity != null) {
            blockEntity.load(tag);
        }
        return blockEntity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + worldPosition + "}";
    }
}
