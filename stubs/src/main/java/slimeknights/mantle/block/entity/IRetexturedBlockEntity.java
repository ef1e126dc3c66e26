// Stand-in for Mantle 1.20.1 slimeknights.mantle.block.entity.IRetexturedBlockEntity: a block entity that shows the texture of another block.
package slimeknights.mantle.block.entity;

public interface IRetexturedBlockEntity {
    /** Registry name of the texture block, "" when none. */
    String getTextureName();

    /** Sets the texture block by registry name ("" clears it). */
    void updateTexture(String name);
}
