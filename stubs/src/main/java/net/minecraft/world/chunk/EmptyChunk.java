// Stand-in for the game's EmptyChunk: what the client reads where it holds no chunk. It keeps nothing.
package net.minecraft.world.chunk;

import net.minecraft.block.Block;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;

public class EmptyChunk extends Chunk {
    public EmptyChunk(World world, int cx, int cz) {
        super(world, cx, cz);
    }

    @Override
    public boolean func_150807_a(int x, int y, int z, Block block, int meta) {
        return false;
    }

    @Override
    public void func_76633_a(EnumSkyBlock type, int x, int y, int z, int level) {
    }
}
