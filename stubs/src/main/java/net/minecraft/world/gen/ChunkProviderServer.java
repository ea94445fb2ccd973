// Stand-in for the game's server chunk provider: chunks load as new empty chunks, and none is saved.
package net.minecraft.world.gen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.LongHashMap;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderServer implements IChunkProvider {
    public LongHashMap field_73244_f = new LongHashMap();
    public List<Chunk> field_73245_g = new ArrayList<Chunk>();
    private final World field_73251_h;

    public ChunkProviderServer(World world) {
        field_73251_h = world;
    }

    @Override
    public boolean func_73149_a(int cx, int cz) {
        return field_73244_f.func_76161_b(ChunkCoordIntPair.func_77272_a(cx, cz));
    }

    @Override
    public Chunk func_73158_c(int cx, int cz) {
        long key = ChunkCoordIntPair.func_77272_a(cx, cz);
        Chunk chunk = (Chunk) field_73244_f.func_76164_a(key);
        if (chunk == null) {
            chunk = new Chunk(field_73251_h, cx, cz);
            field_73244_f.func_76163_a(key, chunk);
            field_73245_g.add(chunk);
        }
        return chunk;
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        return func_73158_c(cx, cz);
    }

    public void func_73241_b(int cx, int cz) {
        // Drops the chunk at once here; the game only queues it, then saves and unloads it later
        // in its tick.
        field_73245_g.remove(field_73244_f.func_76159_d(ChunkCoordIntPair.func_77272_a(cx, cz)));
    }

    public void func_73153_a(IChunkProvider provider, int cx, int cz) {
        Chunk chunk = func_73154_d(cx, cz);
        if (!chunk.field_76646_k) {
            chunk.func_150809_p();
        }
    }

    @Override
    public int func_73152_e() {
        return field_73244_f.func_76162_a();
    }
}
