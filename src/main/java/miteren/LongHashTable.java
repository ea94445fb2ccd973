/*
 * Maps long keys to objects using open addressing and linear probing. The arrays hold two slots
 * per unit of capacity, and a key's home slot is always an even index. A key of 0 marks an empty
 * slot, so the key 0 is stored as Long.MAX_VALUE with nullKeyPresent set, and indexOf tells the
 * two apart. put doubles the capacity and reinserts every entry once size reaches 80% of capacity.
 * Static helpers relight sky columns through a ChunkLightCache for the chunk hooks.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miteren.lighting.ChunkLightCache;

import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.chunk.Chunk;

public final class LongHashTable {

	/**
	 * The table capacity.
	 */
	public int capacity;

	/**
	 * The load factor that triggers a rehash.
	 */
	private float loadFactor;
	
	/**
	 * The current size of the table.
	 */
	public int size;

	/**
	 * The keys table.
	 */
	public long[] keys;

	/**
	 * The values table.
	 */
	public Object[] values;

	/**
	 * Marks slots whose Long.MAX_VALUE key stands for the zero key.
	 */
	public boolean[] nullKeyPresent;
	
	/**
	 * Highest slot index filled by put since the last rehash, or -1 when nothing has been added.
	 */
	public int highestIndex = -1;

	static Method relightMethod; //Chunk.func_150801_a, takes a side index
	static Field gapsFlag; //Chunk.field_76650_s, cleared once all gaps are rechecked
	/**
	 * Compares the stored height of column (x, z) with lowestMask and relights the sky between
	 * them. For example, with max 70 and lowestMask 64, levels 64 to 70 are relit, because end is
	 * exclusive.
	 */
	static void updateSkyLight(Chunk c, ChunkLightCache volumeCache, int x, int z, int lowestMask) {
		// Columns outside the world border count as 64. Columns in chunks that fail the ensureChunkLoaded check
		// count as 0.
		int max = isValidXZ(x, z) ? 
				!volumeCache.ensureChunkLoaded(x >> 4, z >> 4) ? 
						0 
						: volumeCache.getChunk(x >> 4, z >> 4).func_76611_b(x & 15, z & 15) 
				: 64;
		
		if (max > lowestMask) {
			updateSkyLight(c, volumeCache, x, z, lowestMask, max + 1);
		} else if (max < lowestMask) {
			updateSkyLight(c, volumeCache, x, z, max, lowestMask + 1);
		}
	}
	
	public static boolean isValidXZ(int x, int z) {
		return x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000;
	}
	
	private static void updateSkyLight(Chunk c, ChunkLightCache volumeCache, int x, int z, int start, int end) {
		// Nothing happens when the range is empty or the area within 16 blocks is not loaded.
		if (end > start && volumeCache.isAreaLoadedAround(x, 0, z, 16)) {
			for (int i = start; i < end; i++) {
				volumeCache.updateLightFor(EnumSkyBlock.Sky, x, i, z);
			}
			
			c.field_76643_l = true;
		}
	}

	public LongHashTable() {
		this(16);
	}

	private LongHashTable(int initialCapacity) {
		// Only a power of two has a bit count of 1. The masks capacity - 1 depend on this.
		if (Integer.bitCount(initialCapacity) != 1) {
			throw new IllegalArgumentException("initialCapacity has to be a power of 2");
		}
		
		this.capacity = initialCapacity;
		this.loadFactor = 0.8F;
		this.keys = new long[capacity << 1];
		this.values = new Object[capacity << 1];
		this.nullKeyPresent = new boolean[capacity << 1];
	}

	public final Object put(long key, Object value) {
		int index = indexOf(key);

		if (keys[index] == 0) {
			// the zero key is stored as Long.MAX_VALUE with a marker
			if (key != 0) {
				keys[index] = key;
			} else {
				keys[index] = Long.MAX_VALUE;
				nullKeyPresent[index] = true;
			}
			
			values[index] = value;
			size++;
			
			if (index > highestIndex) {
				highestIndex = index;
			}

			// With capacity 16, the 13th entry passes 12.8. Capacity then becomes 32 with 64
			// slots, and the new threshold of 25.6 stops reinsertion from rehashing again.
			if (size >= capacity * loadFactor) {
				// rehash
				long[] keys2 = keys;
				Object[] values2 = values;
				boolean[] nullKeyPresent2 = nullKeyPresent;
				capacity = capacity << 1;
				keys = new long[capacity << 1];
				values = new Object[capacity << 1];
				nullKeyPresent = new boolean[capacity << 1];
				// Both are reset here because the recursive put calls count them again.
				size = 0;
				highestIndex = -1;
				
				for (int i = 0; i < keys2.length; i++) {
					if (keys2[i] != 0) { // skip empty slots
						if (keys2[i] == Long.MAX_VALUE && nullKeyPresent2[i]) { // add back the zero key
							put(0, values2[i]);
						} else {
							put(keys2[i], values2[i]);
						}
					}
				}
			}
			
			return null;
		}

		// The key is already present, so its value is replaced and size stays the same.
		Object tmp = values[index];
		values[index] = value;
		return tmp;
	}

	public static int hash(long value) {
		value = (value ^ value >>> 33) * -49064778989728563L;
		value = (value ^ value >>> 33) * -4265267296055464877L;
		return (int) (value ^ value >>> 33);
	}

	public final int indexOf(long key) {
		int start;
		int i;
		if (key != 0L && key != Long.MAX_VALUE) {
			// The hash is masked to the capacity and then doubled. For example, with capacity 16
			// and low hash bits 5, the home slot is 10.
			start = i = (hash(key) & capacity - 1) << 1;
			do {
				if (keys[i] == key || keys[i] == 0L) {
					return i;
				}
				
			} while (++i < keys.length);
			
			// The probe wraps around to the slots before the home slot.
			for (i = 0; i < start; i++) {
				if (keys[i] == key || keys[i] == 0L) {
					return i;
				}
			}
		} else {
			// 0 and Long.MAX_VALUE share one home slot. A slot matches only when its marker agrees
			// with the key being looked up.
			start = i = (hash(Long.MAX_VALUE) & capacity - 1) << 1;
			do {

				if (keys[i] == Long.MAX_VALUE && (key == 0L && nullKeyPresent[i] || key != 0L && !nullKeyPresent[i]) || keys[i] == 0L) {
					return i;
				}
				
			} while (++i < keys.length);
			
			for (i = 0; i < start; i++) {
				if (keys[i] == Long.MAX_VALUE && (key == 0L && nullKeyPresent[i] || key != 0L && !nullKeyPresent[i]) || keys[i] == 0L) {
					return i;
				}
			}
		}
		
		// Reached only when there is neither a match nor an empty slot.
		throw new IllegalStateException("hash table overflowed?");
	}
	
	public static boolean isValidBlock(int x, int y, int z) {
		return isValidXZ(x, z) && y >= 0 && y < 256;
	}
}
