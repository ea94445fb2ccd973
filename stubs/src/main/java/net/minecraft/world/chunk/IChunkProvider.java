// Stand-in for the game's IChunkProvider.
package net.minecraft.world.chunk;

public interface IChunkProvider {
    boolean func_73149_a(int cx, int cz);

    Chunk func_73154_d(int cx, int cz);

    Chunk func_73158_c(int cx, int cz);

    int func_73152_e();
}
