// Stand-in for the game's World: one world of chunks from a server or a client chunk provider.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.init.Blocks;
import net.minecraft.profiler.Profiler;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.util.ForgeDirection;

public class World implements IBlockAccess {
    public final WorldProvider field_73011_w = new WorldProvider();
    public final Profiler field_72984_F = new Profiler();
    protected IChunkProvider field_73020_y;

    public World(boolean client) {
        field_73020_y = client ? new ChunkProviderClient(this) : new ChunkProviderServer(this);
    }

    public IChunkProvider func_72863_F() {
        return field_73020_y;
    }

    public Chunk func_72964_e(int cx, int cz) {
        return field_73020_y.func_73154_d(cx, cz);
    }

    public Chunk func_72938_d(int x, int z) {
        return func_72964_e(x >> 4, z >> 4);
    }

    public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
        if (y < 0 || y >= 256 || !func_72938_d(x, z).func_150807_a(x & 15, y, z & 15, block, meta)) {
            return false;
        }
        func_147451_t(x, y, z);
        // the block below, which a new top block shades
        func_147451_t(x, y - 1, z);
        return true;
    }

    // MiteRen sends every call of this to its hooks.
    public boolean func_147451_t(int x, int y, int z) {
        // Does no lighting here and always returns false; in the game this recomputes sky light,
        // where the world has sky, and block light at the position.
        return false;
    }

    public void func_72915_b(EnumSkyBlock type, int x, int y, int z, int level) {
        if (y >= 0 && y < 256) {
            func_72938_d(x, z).func_76633_a(type, x & 15, y, z & 15, level);
        }
    }

    /**
     * Ignores y here, unlike the game, whose check also fails when y minus r to y plus r lies
     * wholly outside heights 0 to 255.
     */
    public boolean func_72873_a(int x, int y, int z, int r) {
        for (int cx = x - r >> 4; cx <= x + r >> 4; cx++) {
            for (int cz = z - r >> 4; cz <= z + r >> 4; cz++) {
                if (!field_73020_y.func_73149_a(cx, cz)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isLoaded(int x, int y, int z) {
        return y >= 0 && y < 256 && field_73020_y.func_73149_a(x >> 4, z >> 4);
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        return isLoaded(x, y, z) ? func_72938_d(x, z).func_150810_a(x & 15, y, z & 15) : Blocks.field_150350_a;
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        return isLoaded(x, y, z) ? func_72938_d(x, z).func_76628_c(x & 15, y, z & 15) : 0;
    }

    @Override
    public boolean func_147437_c(int x, int y, int z) {
        return func_147439_a(x, y, z).isAir(this, x, y, z);
    }

    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        // Always null here, where the game returns the tile entity at the position.
        return null;
    }

    @Override
    public int func_72802_i(int x, int y, int z, int lightType) {
        return 0;
    }

    @Override
    public int func_72879_k(int x, int y, int z, int side) {
        return 0;
    }

    @Override
    public BiomeGenBase func_72807_a(int x, int z) {
        return null;
    }

    @Override
    public int func_72800_K() {
        return 256;
    }

    @Override
    public boolean func_72806_N() {
        return false;
    }

    @Override
    public boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default) {
        return _default;
    }
}
