package miteren;

import miteren.lighting.ChunkLightCache;

import net.minecraft.block.Block;
import net.minecraft.util.LongHashMap;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

@SuppressWarnings("unused")
public class Hooks {
	/**
	 * Populates the lighting of a chunk.
	 * @param c the chunk to light
	 */
	public static void chunk_populateLight(Chunk c) {
    	// The two flags are set before any check so that the early return below leaves only the
    	// second one cleared.
    	c.field_76646_k = true;
    	c.field_150814_l = true;
    	if (!c.field_76637_e.field_73011_w.field_76576_e) {
    		
    		ChunkLightCache volumeCache = ChunkLightCache.forChunk(c);
    		// The check spans one block beyond the chunk on each horizontal side, for Y 0 to 63.
    		// For chunk x = 2 that is X 31 to 48.
    		if (!volumeCache.isAreaLoaded((c.field_76635_g << 4) - 1, 0, (c.field_76647_h << 4) - 1, (c.field_76635_g << 4) + 16, 63, (c.field_76647_h << 4) + 16)) {
    			//area around the chunk not loaded
    			c.field_150814_l = false;
    			return;
    		}
    		
    		for (int xx = 0; xx < 16; xx++) {
				zLoop:
				for (int zz = 0; zz < 16; zz++) {
					// The scan starts at the top block of the section that func_76625_h reports,
					// which is that value plus 15.
					int yy = c.func_76625_h() + 16 - 1; //top Y
					boolean found_opaque = false;
					boolean found_solid = false; //flag that stops the downward scan below sea level
					// Above Y 63 the scan always continues. At or below 63 it goes on only until
					// an opacity of 255 has been seen, and it never reaches Y 0.
					while (yy > 63 || (yy > 0 && !found_solid)) {
						int opacity = c.func_150808_b(xx, yy, zz);
						if (opacity == 255 && yy < 63) {
							found_solid = true;
						}
						if (!found_opaque && opacity > 0) {
							found_opaque = true;
						} else if (found_opaque && opacity == 0 && !volumeCache.updateLight((c.field_76635_g << 4) + xx, yy, (c.field_76647_h << 4) + zz)) {
							//not gap lit
							c.field_150814_l = false;
							// This labelled break leaves only the z loop. The outer x loop still
							// runs the remaining columns, and the flag stays false.
							break zLoop;
						}
						yy--;
					}
					
					//update light for the light-emitting blocks further down
					while (yy > 0) {
						Block block = c.func_150810_a(xx, yy, zz);
						if (block.func_149750_m() > 0) {
							volumeCache.updateLight((c.field_76635_g << 4) + xx, yy, (c.field_76647_h << 4) + zz);
						}
						yy--;
					}
				}
			}
    		
    		// Neighbours are relit only when every column passed. The int passed to each one is
    		// the side index expected by func_150801_a.
    		if (c.field_150814_l) {
    			try {
    				//Relight neighbors
    				Chunk nx = volumeCache.getChunk(c.field_76635_g - 1, c.field_76647_h);
    				LongHashTable.relightMethod.invoke(nx, 3);
    				Chunk px = volumeCache.getChunk(c.field_76635_g + 1, c.field_76647_h);
    				LongHashTable.relightMethod.invoke(px, 1);
    				Chunk nz = volumeCache.getChunk(c.field_76635_g, c.field_76647_h - 1);
    				LongHashTable.relightMethod.invoke(nz, 0);
    				Chunk pz = volumeCache.getChunk(c.field_76635_g, c.field_76647_h + 1);
    				LongHashTable.relightMethod.invoke(pz, 2);
    			} catch (Exception ex) {
    				// Reflection failures are rethrown unchecked, because this hook cannot declare
    				// checked exceptions.
    				throw new RuntimeException(ex);
    			}
    		}
    	}
	}
	
	/**
	 * Rechecks skylight for the columns flagged as gaps; with singleColumn set it stops after the first one.
	 */
	public static void chunk_recheckGaps(Chunk c, boolean singleColumn) {
		// Every exit path must call func_76319_b to close this profiler section, including the
		// singleColumn return.
		c.field_76637_e.field_72984_F.func_76320_a("recheckGaps");
		if (c.field_76637_e.func_72873_a(c.field_76635_g * 16 + 8, 0, c.field_76647_h * 16 + 8, 16)) {
			ChunkLightCache volumeCache = null;
			for (int xx = 0; xx < 16; xx++) {
				for (int zz = 0; zz < 16; zz++) {
					// The flag array index is xx + zz * 16, so x = 3, z = 2 gives 35.
					if (c.field_76639_c[xx + zz * 16]) {
						// The object is created only once the first flagged column is found. A
						// chunk with no flags never builds it.
						if (volumeCache == null) {
							volumeCache = ChunkLightCache.forChunk(c);
						}
						
						c.field_76639_c[xx + zz * 16] = false;
						int h = c.func_76611_b(xx, zz);
						int wx = (c.field_76635_g * 16) + xx;
						int wz = (c.field_76647_h * 16) + zz;
						int mx = volumeCache.getPrecipitationHeight(wx - 1, wz);
						int px = volumeCache.getPrecipitationHeight(wx + 1, wz);
						int nz = volumeCache.getPrecipitationHeight(wx, wz - 1);
						int pz = volumeCache.getPrecipitationHeight(wx, wz + 1);
					
						// After these three comparisons, mx holds the lowest of the four neighbour
						// values.
						if (px < mx) {
							mx = px;
						}
					
						if (nz < mx) {
							mx = nz;
						}
					
						if (pz < mx) {
							mx = pz;
						}
					
						LongHashTable.updateSkyLight(c, volumeCache, wx, wz, mx);
						LongHashTable.updateSkyLight(c, volumeCache, wx - 1, wz, h);
						LongHashTable.updateSkyLight(c, volumeCache, wx + 1, wz, h);
						LongHashTable.updateSkyLight(c, volumeCache, wx, wz - 1, h);
						LongHashTable.updateSkyLight(c, volumeCache, wx, wz + 1, h);
						if (singleColumn) {
							c.field_76637_e.field_72984_F.func_76319_b();
							return;
						}
					}
				}
			}
		
			try {
				// This is reached only when every column was processed. A singleColumn return
				// leaves the field untouched.
				LongHashTable.gapsFlag.setBoolean(c, false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		c.field_76637_e.field_72984_F.func_76319_b();
	}
    
	/**
	 * Updates the light at the given position through the volume cache.
	 * @param world
	 * @param x
	 * @param y
	 * @param z
	 * @return
	 */
	public static boolean world_updateLight(World world, int x, int y, int z) {
		return ChunkLightCache.forChunkAt(world, x, z).updateLight(x, y, z);
	}

	/**
	 * Returns a LongHashMap backed by an open-addressing table.
	 * @return
	 */
	public static LongHashMap getNewLongHashMap() {
		return new FastLongHashMap();
	}
}
