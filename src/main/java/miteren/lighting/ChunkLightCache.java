/*
 * Recomputes sky and block light around one position over a 3x3 grid of chunks centred on a given
 * chunk, caching chunk lookups so repeated block and light reads avoid the world. Block and
 * metadata reads come from the cached chunks, while the other IBlockAccess calls go to the world;
 * the cache passes itself to block opacity and light queries. updateLight runs updateLightFor for
 * each light type. Each pass checks the area is loaded, then runs a darkening flood fill and a
 * brightening flood fill over one shared packed-int queue, and writes new values through the
 * world. Chunk slots fill lazily through getChunk and ensureChunkLoaded, and failed fetches are
 * remembered per slot.
 */
package miteren.lighting;

import miteren.LongHashTable;

import java.util.BitSet;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Facing;
import net.minecraft.util.MathHelper;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.EmptyChunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.util.ForgeDirection;

public final class ChunkLightCache implements IBlockAccess {
    private final World world;

    /**
     * Grid of size*size chunk slots indexed by getChunkIndex; a null slot has not been fetched
     * yet.
     */
    private final Chunk[] chunks;
    /**
     * Marks grid slots whose chunk could not be obtained, so ensureChunkLoaded fails fast instead
     * of retrying.
     */
    private final BitSet loadFailed;
    /**
     * Chunk coordinates of the grid's lowest corner, the centre minus the radius on each axis.
     */
    private final int originX;
    private final int originZ;
    private final int size;

    /**
     * Flood-fill queue of packed positions, allocated on first use with 32768 entries and reused
     * by later updateLightFor calls on this instance.
     */
    private int[] lightQueue;

    /**
     * Radius 1 gives a 3x3 chunk grid around the given chunk.
     */
    public static ChunkLightCache forChunk(Chunk chunk) {
        return new ChunkLightCache(chunk, 1);
    }

    public static ChunkLightCache forChunkAt(World world, int blockX, int blockZ) {
        return forChunk(world.func_72938_d(blockX, blockZ));
    }

    /**
     * Only the centre slot is filled up front; for centre chunk (5,-3) the origin is (4,-4), size
     * is 3 and the centre lands at index 1*3+1 = 4.
     */
    private ChunkLightCache(Chunk centerChunk, int horizontalRadius) {
        this.world = centerChunk.field_76637_e;
        this.originX = centerChunk.field_76635_g - horizontalRadius;
        this.originZ = centerChunk.field_76647_h - horizontalRadius;
        this.size = (horizontalRadius * 2) + 1;
        this.chunks = new Chunk[this.size * this.size];
        this.loadFailed = new BitSet(this.size * this.size);
        this.chunks[getChunkIndex(centerChunk.field_76635_g, centerChunk.field_76647_h)] = centerChunk;
    }

    @Override
    public Block func_147439_a(int x, int y, int z) {
        if (LongHashTable.isValidBlock(x, y, z)) {
            return getChunk(x >> 4, z >> 4).func_150810_a(x & 15, y, z & 15);
        }
        return Blocks.field_150350_a;
    }

    @Override
    public TileEntity func_147438_o(int x, int y, int z) {
        // Tile entities, light values, biome and side solidity come straight from the world, not
        // from the cached chunks.
        return this.world.func_147438_o(x, y, z);
    }

    @Override
    public int func_72802_i(int x, int y, int z, int lightType) {
        return this.world.func_72802_i(x, y, z, lightType);
    }

    @Override
    public int func_72805_g(int x, int y, int z) {
        if (LongHashTable.isValidBlock(x, y, z)) {
            return getChunk(x >> 4, z >> 4).func_76628_c(x & 15, y, z & 15);
        }
        return 0;
    }

    @Override
    public int func_72879_k(int x, int y, int z, int lightType) {
        return this.world.func_72879_k(x, y, z, lightType);
    }

    @Override
    public boolean func_147437_c(int x, int y, int z) {
        return this.func_147439_a(x, y, z).isAir(this.world, x, y, z);
    }

    @Override
    public BiomeGenBase func_72807_a(int x, int z) {
        return this.world.func_72807_a(x, z);
    }

    @Override
    public int func_72800_K() {
        return this.world.func_72800_K();
    }

    @Override
    public boolean func_72806_N() {
        return this.world.func_72806_N();
    }

    @Override
    public boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default) {
        return this.world.isSideSolid(x, y, z, side, _default);
    }

    public boolean updateLight(int x, int y, int z) {
        boolean updated = false;
        // The sky pass is skipped when the world provider's field_76576_e flag is set; the block
        // pass always runs, and the result is true if either pass ran.
        if (!this.world.field_73011_w.field_76576_e) {
            updated |= this.updateLightFor(EnumSkyBlock.Sky, x, y, z);
        }
        updated |= this.updateLightFor(EnumSkyBlock.Block, x, y, z);
        return updated;
    }

    public boolean updateLightFor(EnumSkyBlock target, int fromX, int fromY, int fromZ) {
        // Padding 17 covers the farthest cell the fills can reach; for a block at x=0 the box
        // spans x -17..17, chunk columns -2..1, and with a grid centred on chunk 0 column -2 lies
        // outside it, so it is checked through the chunk provider instead.
        if (!this.isAreaLoadedAround(fromX, fromY, fromZ, 17)) {
            return false;
        }

        if (this.lightQueue == null) {
            this.lightQueue = new int[32768];
        }

        // Queue entries pack x/y/z offsets from the origin (6 bits each, biased by 32) and a light level from bit 18 up
        int checkedPosition = 0;
        int toCheckCount = 0;
        this.world.field_72984_F.func_76320_a("getBrightness");
        int neighborX;
        int neighborY;
        int neighborZ;

        int currentLight = this.getStoredLight(target, fromX, fromY, fromZ);
        int calculatedBrightness = this.computeLightValue(fromX, fromY, fromZ, target);
        int xOffset;
        int yOffset;
        int zOffset;
        int posFlags;

        if (calculatedBrightness > currentLight) {
            // 133152 is 32 | 32<<6 | 32<<12, offset zero on every axis with level 0, so only the
            // origin is queued for the brightening pass.
            this.lightQueue[toCheckCount++] = 133152;
        } else if (calculatedBrightness < currentLight) {
            // For darkening, the origin is queued with its old level in bits 18 and up, so the
            // fill can follow the cells that were lit from it.
            this.lightQueue[toCheckCount++] = 133152 | currentLight << 18;

            while (checkedPosition < toCheckCount) {
                posFlags = this.lightQueue[checkedPosition++];
                int currentX = (posFlags & 63) - 32 + fromX;
                int currentY = (posFlags >> 6 & 63) - 32 + fromY;
                int currentZ = (posFlags >> 12 & 63) - 32 + fromZ;
                int currentRecordedLight = posFlags >> 18 & 15;
                int lightQueryResult = this.getStoredLight(target, currentX, currentY, currentZ);

                // A cell is cleared only if it still holds the level that reached it; cells
                // already changed or lit from elsewhere are left for the brightening pass.
                if (lightQueryResult == currentRecordedLight) {
                    this.world.func_72915_b(target, currentX, currentY, currentZ, 0);

                    if (currentRecordedLight > 0) {
                        xOffset = MathHelper.func_76130_a(currentX - fromX);
                        yOffset = MathHelper.func_76130_a(currentY - fromY);
                        zOffset = MathHelper.func_76130_a(currentZ - fromZ);

                        // A Manhattan distance under 17 keeps each offset within -16..16, inside
                        // the range -32..31 that the 6-bit fields can hold.
                        if (xOffset + yOffset + zOffset < 17) {
                            for (int face = 0; face < 6; ++face) {
                                neighborX = currentX + Facing.field_71586_b[face];
                                neighborY = currentY + Facing.field_71587_c[face];
                                neighborZ = currentZ + Facing.field_71585_d[face];
                                // Opacity is at least 1, so a neighbour lit from this cell holds
                                // exactly the recorded level minus that opacity; only such
                                // neighbours are followed, and pushes stop once the queue is full.
                                int op = Math.max(1, this.func_147439_a(neighborX, neighborY, neighborZ).getLightOpacity(this, neighborX, neighborY, neighborZ));
                                lightQueryResult = this.getStoredLight(target, neighborX, neighborY, neighborZ);

                                if (lightQueryResult == currentRecordedLight - op && toCheckCount < this.lightQueue.length) {
                                    this.lightQueue[toCheckCount++] = neighborX - fromX + 32 | neighborY - fromY + 32 << 6 | neighborZ - fromZ + 32 << 12 | currentRecordedLight - op << 18;
                                }
                            }
                        }
                    }
                }
            }

            // Rewinding to 0 makes the brightening loop revisit every cell just cleared and
            // recompute each one from its remaining neighbours.
            checkedPosition = 0;
        }

        this.world.field_72984_F.func_76319_b();
        this.world.field_72984_F.func_76320_a("checkedPosition < toCheckCount");

        // Each dequeued cell gets its light recomputed from its own emission and its neighbours;
        // if it rose, neighbours darker than the new value are queued to spread the increase.
        while (checkedPosition < toCheckCount) {
            posFlags = this.lightQueue[checkedPosition++];
            int currentX = (posFlags & 63) - 32 + fromX;
            int currentY = (posFlags >> 6 & 63) - 32 + fromY;
            int currentZ = (posFlags >> 12 & 63) - 32 + fromZ;

            int currentStoredLight = this.getStoredLight(target, currentX, currentY, currentZ);
            calculatedBrightness = computeLightValue(currentX, currentY, currentZ, target);

            if (calculatedBrightness != currentStoredLight) {
                this.world.func_72915_b(target, currentX, currentY, currentZ, calculatedBrightness);

                if (calculatedBrightness > currentStoredLight) {
                    xOffset = Math.abs(currentX - fromX);
                    yOffset = Math.abs(currentY - fromY);
                    zOffset = Math.abs(currentZ - fromZ);
                    // Six free slots are required because one step can push up to six neighbours.
                    boolean hasEnoughSpace = toCheckCount < this.lightQueue.length - 6;

                    if (xOffset + yOffset + zOffset < 17 && hasEnoughSpace) {
                        if (this.getStoredLight(target, currentX - 1, currentY, currentZ) < calculatedBrightness) {
                            // Brightening entries carry no light level, and adding the fields
                            // gives the same value as OR because each offset plus 32 stays within
                            // its 6 bits.
                            this.lightQueue[toCheckCount++] = currentX - 1 - fromX + 32 + (currentY - fromY + 32 << 6) + (currentZ - fromZ + 32 << 12);
                        }

                        if (this.getStoredLight(target, currentX + 1, currentY, currentZ) < calculatedBrightness) {
                            this.lightQueue[toCheckCount++] = currentX + 1 - fromX + 32 + (currentY - fromY + 32 << 6) + (currentZ - fromZ + 32 << 12);
                        }

                        if (this.getStoredLight(target, currentX, currentY - 1, currentZ) < calculatedBrightness) {
                            this.lightQueue[toCheckCount++] = currentX - fromX + 32 + (currentY - 1 - fromY + 32 << 6) + (currentZ - fromZ + 32 << 12);
                        }

                        if (this.getStoredLight(target, currentX, currentY + 1, currentZ) < calculatedBrightness) {
                            this.lightQueue[toCheckCount++] = currentX - fromX + 32 + (currentY + 1 - fromY + 32 << 6) + (currentZ - fromZ + 32 << 12);
                        }

                        if (this.getStoredLight(target, currentX, currentY, currentZ - 1) < calculatedBrightness) {
                            this.lightQueue[toCheckCount++] = currentX - fromX + 32 + (currentY - fromY + 32 << 6) + (currentZ - 1 - fromZ + 32 << 12);
                        }

                        if (this.getStoredLight(target, currentX, currentY, currentZ + 1) < calculatedBrightness) {
                            this.lightQueue[toCheckCount++] = currentX - fromX + 32 + (currentY - fromY + 32 << 6) + (currentZ + 1 - fromZ + 32 << 12);
                        }
                    }
                }
            }
        }

        this.world.field_72984_F.func_76319_b();
        return true;
    }

    private int getStoredLight(EnumSkyBlock lightType, int x, int y, int z) {
        // y is clamped to 0..255, so reads above or below the world use the top or bottom layer of
        // the column.
        if (y < 0) {
            y = 0;
        }

        if (y >= 256) {
            y = 255;
        }

        if (LongHashTable.isValidXZ(x, z)) {
            int chunkX = x >> 4;
            int chunkZ = z >> 4;

            if (!this.ensureChunkLoaded(chunkX, chunkZ)) {
                // Unreadable chunks and coordinates failing isValidXZ report the light type's
                // field_77198_c value instead of reading a chunk.
                return lightType.field_77198_c;
            }

            return getChunk(chunkX, chunkZ).func_76614_a(lightType, x & 15, y, z & 15);
        }

        return lightType.field_77198_c;
    }

    public boolean isAreaLoadedAround(int x, int y, int z, int padding) {
        return this.isAreaLoaded(x - padding, y - padding, z - padding, x + padding, y + padding, z + padding);
    }

    public boolean isAreaLoaded(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        // A Y range wholly outside 0..255 counts as not loaded; otherwise every chunk column the
        // box touches must pass ensureChunkLoaded, and the y bounds play no further part.
        if (maxY >= 0 && minY < 256) {
            for (int i = minX >> 4; i <= maxX >> 4; ++i) {
                for (int j = minZ >> 4; j <= maxZ >> 4; ++j) {
                    if (!this.ensureChunkLoaded(i, j)) {
                        return false;
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the field_82912_p of the column's chunk, 0 when that chunk can't be obtained, and 64
     * for coordinates failing isValidXZ.
     */
    public int getPrecipitationHeight(int x, int z) {
        if (LongHashTable.isValidXZ(x, z)) {
            if (!this.ensureChunkLoaded(x >> 4, z >> 4)) {
                return 0;
            }

            Chunk chunk = this.getChunk(x >> 4, z >> 4);
            return chunk.field_82912_p;
        }
        return 64;
    }

    private int computeLightValue(int x, int y, int z, EnumSkyBlock lightType) {
        // For sky light, a true result from the chunk's func_76619_d at this position gives the
        // full level 15 at once.
        if (lightType == EnumSkyBlock.Sky && this.getChunk(x >> 4, z >> 4).func_76619_d(x & 15, y, z & 15)) {
            return 15;
        }

        Block someBlock = this.func_147439_a(x, y, z);
        int lightEmitted = someBlock.getLightValue(this, x, y, z);
        // Emitted light only seeds block light; sky light starts at 0 and comes only from
        // neighbours.
        int brightness = lightType == EnumSkyBlock.Sky ? 0 : lightEmitted;
        int lightOpacity = someBlock.getLightOpacity(this, x, y, z);

        // An emitting block with full opacity is treated as opacity 1 so it is not forced to 0
        // below, and zero opacity is raised to 1 so light drops by at least one per step.
        if (lightOpacity >= 15 && lightEmitted > 0) {
            lightOpacity = 1;
        }

        if (lightOpacity <= 0) {
            lightOpacity = 1;
        }

        // Full opacity gives 0. Once brightness reaches 14 no neighbour can raise it, since the
        // brightest neighbour, 15, minus an opacity of at least 1 is 14, so the scan returns
        // early.
        if (lightOpacity >= 15) {
            return 0;
        } else if (brightness >= 14) {
            return brightness;
        } else {
            for (int i = 0; i < 6; ++i) {
                int currentBrightness = this.getStoredLight(lightType, x + Facing.field_71586_b[i], y + Facing.field_71587_c[i], z + Facing.field_71585_d[i]) - lightOpacity;

                if (currentBrightness > brightness) {
                    brightness = currentBrightness;
                }

                if (brightness >= 14) {
                    return brightness;
                }
            }

            return brightness;
        }
    }

    /**
     * Grid slots are filled from the world on first access, whether or not ensureChunkLoaded
     * succeeded for them; positions outside the grid go to the world each time without caching.
     */
    public Chunk getChunk(int cx, int cz) {
        Chunk ch;
        int idx;

        if ((idx = getChunkIndex(cx, cz)) < 0 || (ch = chunks[idx]) == null)
            ch = world.func_72964_e(cx, cz);
        if (idx >= 0)
            chunks[idx] = ch;

        return ch;
    }

    /**
     * Returns true for a filled slot, false for a slot already marked failed, and otherwise tries
     * once to fetch the chunk, then caches it or marks the slot failed. Chunks outside the grid
     * are checked through the provider's func_73149_a without caching.
     */
    public boolean ensureChunkLoaded(int x, int z) {
        int idx;
        if ((idx = getChunkIndex(x, z)) >= 0) {
            if (chunks[idx] != null)
                return true;
            if (loadFailed.get(idx))
                return false;

            Chunk chunk;
            // On the server only already loaded chunks are looked up, nothing gets loaded or generated
            if (world.func_72863_F() instanceof ChunkProviderServer) {
                ChunkProviderServer cps = (ChunkProviderServer) world.func_72863_F();
                // The provider's field_73244_f table is read with the packed chunk coordinate; a
                // null result marks the slot failed below.
                chunk = (Chunk) cps.field_73244_f.func_76164_a(ChunkCoordIntPair.func_77272_a(x, z));
            } else if ((chunk = world.func_72964_e(x, z)) instanceof EmptyChunk)
                chunk = null;

            // Elsewhere an EmptyChunk returned by the world also counts as a failed fetch.
            if (chunk == null) {
                loadFailed.set(idx);
                return false;
            }

            chunks[idx] = chunk;
            return true;
        }
        return world.func_72863_F().func_73149_a(x, z);
    }

    /**
     * The index is dx*size+dz, or -1 outside the grid; with origin (4,-4) and size 3, chunk (6,-2)
     * maps to 2*3+2 = 8 and chunk (7,-2) to -1.
     */
    private int getChunkIndex(int cx, int cz) {
        int dx = cx - originX,
                dz = cz - originZ;
        if (dx < 0 || dx >= size || dz < 0 || dz >= size)
            return -1;
        return dx * size + dz;
    }
}
