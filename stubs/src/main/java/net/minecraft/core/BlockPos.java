// Stand-in for Minecraft 1.20.1 net.minecraft.core.BlockPos: an immutable block position.
package net.minecraft.core;

/**
 * Packs x, z and y into 26, 26 and 12 bits of a long as the game does; of sign-extends each field
 * back, so x -1 returns as -1.
 */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** offset */
    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos offset(Vec3i v) {
        return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** relative */
    @Override
    public BlockPos m_121945_(Direction d) {
        return m_7918_(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    /** immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** Packs the position into a long: 26 bits x, 26 bits z, 12 bits y. */
    public long asLong() {
        long mxz = (1L << XZ_BITS) - 1;
        long my = (1L << Y_BITS) - 1;
        return ((m_123341_() & mxz) << (XZ_BITS + Y_BITS)) | ((m_123343_() & mxz) << Y_BITS) | (m_123342_() & my);
    }

    public static BlockPos of(long packed) {
        int x = (int) (packed << (64 - XZ_BITS - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }
}
