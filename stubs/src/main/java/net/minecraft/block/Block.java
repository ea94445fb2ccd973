// Stand-in for the game's Block: a light opacity (255 for an opaque cube) and the light it gives out.
package net.minecraft.block;

import net.minecraft.init.Blocks;
import net.minecraft.world.IBlockAccess;

public class Block {
    private final int opacity;
    private final int light;

    public Block(int opacity, int light) {
        this.opacity = opacity;
        this.light = light;
    }

    public int func_149750_m() {
        return light;
    }

    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        return func_149750_m();
    }

    public int getLightOpacity(IBlockAccess world, int x, int y, int z) {
        return opacity;
    }

    public boolean isAir(IBlockAccess world, int x, int y, int z) {
        return this == Blocks.field_150350_a;
    }
}
