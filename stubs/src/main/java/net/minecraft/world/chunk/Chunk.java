// Stand-in for the game's Chunk: 16 x 256 x 16 blocks with their height map and stored light.
package net.minecraft.world.chunk;

import java.util.Arrays;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;

public class Chunk {
    public World field_76637_e;
    public final int field_76635_g;
    public final int field_76647_h;
    public boolean field_76646_k;
    public boolean field_150814_l;
    public boolean[] field_76639_c = new boolean[256];
    public boolean field_76643_l;
    public int field_82912_p;
    private boolean field_76650_s;
    private final Block[] blocks = new Block[65536];
    private final byte[] metadata = new byte[65536];
    private final byte[] skyLight = new byte[65536];
    private final byte[] blockLight = new byte[65536];
    private final int[] heightMap = new int[256];

    public Chunk(World world, int cx, int cz) {
        field_76637_e = world;
        field_76635_g = cx;
        field_76647_h = cz;
        Arrays.fill(blocks, Blocks.field_150350_a);
        Arrays.fill(skyLight, (byte) 15);
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }

    public Block func_150810_a(int x, int y, int z) {
        return blocks[index(x, y, z)];
    }

    public int func_76628_c(int x, int y, int z) {
        return metadata[index(x, y, z)];
    }

    public int func_150808_b(int x, int y, int z) {
        return func_150810_a(x, y, z).getLightOpacity(field_76637_e, field_76635_g * 16 + x, y, field_76647_h * 16 + z);
    }

    public int func_76611_b(int x, int z) {
        return heightMap[z << 4 | x];
    }

    public boolean func_76619_d(int x, int y, int z) {
        return y >= func_76611_b(x, z);
    }

    public int func_76614_a(EnumSkyBlock type, int x, int y, int z) {
        // Reads the stored sky level even in a world with no sky, where the game's Chunk gives 0
        // for sky light.
        return (type == EnumSkyBlock.Sky ? skyLight : blockLight)[index(x, y, z)];
    }

    public void func_76633_a(EnumSkyBlock type, int x, int y, int z, int level) {
        (type == EnumSkyBlock.Sky ? skyLight : blockLight)[index(x, y, z)] = (byte) level;
    }

    public int func_76625_h() {
        for (int i = blocks.length - 1; i >= 0; i--) {
            if (blocks[i] != Blocks.field_150350_a) {
                return i >> 12 << 4;
            }
        }
        return 0;
    }

    public boolean func_150807_a(int x, int y, int z, Block block, int meta) {
        int i = index(x, y, z);
        if (blocks[i] == block && metadata[i] == meta) {
            return false;
        }
        // Calls no block break or add hooks and keeps no tile entities, unlike the game's Chunk.
        blocks[i] = block;
        metadata[i] = (byte) meta;
        int old = func_76611_b(x, z);
        int height = 256;
        while (height > 0 && func_150808_b(x, height - 1, z) == 0) {
            height--;
        }
        if (height != old) {
            heightMap[z << 4 | x] = height;
            for (int yy = Math.min(old, height); yy < Math.max(old, height); yy++) {
                skyLight[index(x, yy, z)] = (byte) (height > old ? 0 : 15);
            }
            field_76639_c[x + z * 16] = true;
            field_76650_s = true;
            field_82912_p = height;
            for (int h : heightMap) {
                field_82912_p = Math.min(field_82912_p, h);
            }
            // the column and its neighbours at the foot of the changed sky
            int wx = field_76635_g * 16 + x, wz = field_76647_h * 16 + z, foot = Math.min(old, height);
            field_76637_e.func_147451_t(wx, foot, wz);
            if (field_76637_e.func_72873_a(wx, foot, wz, 1)) {
                field_76637_e.func_147451_t(wx - 1, foot, wz);
                field_76637_e.func_147451_t(wx + 1, foot, wz);
                field_76637_e.func_147451_t(wx, foot, wz - 1);
                field_76637_e.func_147451_t(wx, foot, wz + 1);
            }
        }
        field_76643_l = true;
        return true;
    }

    private void func_150801_a(int side) {
        if (!field_76646_k) {
            return;
        }
        int x0 = field_76635_g * 16, z0 = field_76647_h * 16, top = func_76625_h() + 15;
        for (int i = 0; i < 16; i++) {
            for (int y = top; y >= 0; y--) {
                if (side == 0) {
                    field_76637_e.func_147451_t(x0 + i, y, z0 + 15);
                } else if (side == 1) {
                    field_76637_e.func_147451_t(x0, y, z0 + i);
                } else if (side == 2) {
                    field_76637_e.func_147451_t(x0 + i, y, z0);
                } else if (side == 3) {
                    field_76637_e.func_147451_t(x0 + 15, y, z0 + i);
                }
            }
        }
    }

    public void func_150804_b(boolean singleColumn) {
        if (field_76650_s && !field_76637_e.field_73011_w.field_76576_e) {
            // func_150803_c is empty here, so the flags func_150807_a sets stay set; the game
            // rechecks those columns' sky light and clears them.
            func_150803_c(singleColumn);
        }
        if (field_76646_k && !field_150814_l) {
            func_150809_p();
        }
    }

    // MiteRen sends every call of this and of func_150809_p to its hooks.
    private void func_150803_c(boolean singleColumn) {
    }

    /**
     * Empty here, so nothing marks the chunk's light as populated, as the game's version does.
     */
    public void func_150809_p() {
    }
}
