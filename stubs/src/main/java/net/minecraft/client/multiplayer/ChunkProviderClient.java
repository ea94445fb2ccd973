// Stand-in for the game's client chunk provider: a loaded chunk stands for one the server sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.LongHashMap;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.EmptyChunk;
import net.minecraft.world.chunk.IChunkProvider;

public class ChunkProviderClient implements IChunkProvider {
    public LongHashMap field_73236_b = new LongHashMap();
    public List<Chunk> field_73237_c = new ArrayList<Chunk>();
    private final Chunk field_73238_a;
    private final World field_73235_d;

    public ChunkProviderClient(World world) {
        field_73238_a = new EmptyChunk(world, 0, 0);
        field_73235_d = world;
    }

    @Override
    public boolean func_73149_a(int cx, int cz) {
        return true;
    }

    @Override
    public Chunk func_73158_c(int cx, int cz) {
        long key = ChunkCoordIntPair.func_77272_a(cx, cz);
        Chunk chunk = (Chunk) field_73236_b.func_76164_a(key);
        if (chunk == null) {
            chunk = new Chunk(field_73235_d, cx, cz);
            // the server sends only populated terrain
            chunk.field_76646_k = true;
            field_73236_b.func_76163_a(key, chunk);
            field_73237_c.add(chunk);
        }
        return chunk;
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        Chunk chunk = (Chunk) field_73236_b.func_76164_a(ChunkCoordIntPair.func_77272_a(cx, cz));
        return chunk != null ? chunk : field_73238_a;
    }

    /**
     * The game's version first calls the chunk's unload handler when the chunk is not empty; this
     * stub only drops it from the map and the list.
     */
    public void func_73234_b(int cx, int cz) {
        field_73237_c.remove(field_73236_b.func_76159_d(ChunkCoordIntPair.func_77272_a(cx, cz)));
    }

    @Override
    public int func_73152_e() {
        return field_73236_b.func_76162_a();
    }
}
