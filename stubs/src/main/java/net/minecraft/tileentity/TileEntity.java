// Stand-in for the game's TileEntity: a type only.
package net.minecraft.tileentity;

public class TileEntity {
}
