/*
 * Checks FastLongHashMap through the same func_ methods as the game's LongHashMap, each test on a
 * fresh map: keys 0 and Long.MAX_VALUE kept apart, a hundred keys in one map, a lookup that must
 * change after each put and remove, and removals inside runs that wrap from the last slots to slot
 * 0, placed exactly with keysAt.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FastLongHashMapIT {
	private final FastLongHashMap map = new FastLongHashMap();

	// keys from 1 up whose home slot in a new map is the given one
	private static long[] keysAt(int slot, int count) {
		long[] keys = new long[count];
		for (long k = 1, n = 0; n < count; k++) {
			// The home slot is twice the hash's low four bits, so only even slots 0 to 30 match; a
			// key whose low bits are 15 has home slot 30.
			if ((LongHashTable.hash(k) & 15) << 1 == slot) {
				keys[(int) n++] = k;
			}
		}
		return keys;
	}

	@Test
	public void zeroAndMaxValueAreTwoKeys() {
		map.func_76163_a(0, "zero");
		map.func_76163_a(Long.MAX_VALUE, "max");
		assertEquals(2, map.func_76162_a());
		assertEquals("zero", map.func_76164_a(0));
		assertEquals("max", map.func_76164_a(Long.MAX_VALUE));
		assertEquals("zero", map.func_76159_d(0));
		assertFalse(map.func_76161_b(0));
		assertTrue(map.func_76161_b(Long.MAX_VALUE));
		assertEquals("max", map.func_76164_a(Long.MAX_VALUE));
		assertEquals(1, map.func_76162_a());
	}

	@Test
	public void growsPastThirteenEntries() {
		// Keys step by 1000003 from -50000150 upward, so 0 and negative keys are among the
		// hundred.
		for (long k = -50; k < 50; k++) {
			map.func_76163_a(k * 1000003, k);
		}
		assertEquals(100, map.func_76162_a());
		for (long k = -50; k < 50; k++) {
			assertEquals(k, map.func_76164_a(k * 1000003));
		}
	}

	@Test
	public void cachedLookupFollowsPutAndRemove() {
		assertNull(map.func_76164_a(7));
		map.func_76163_a(7, "seven");
		assertEquals("seven", map.func_76164_a(7));
		map.func_76159_d(7);
		assertNull(map.func_76164_a(7));
	}

	@Test
	public void removalKeepsRunsThatWrapTheEnd() {
		long[] end = keysAt(30, 4);
		long home = keysAt(0, 1)[0];
		// end[0] and end[1] fill slots 30 and 31; home sits in its own slot 0
		map.func_76163_a(end[0], "a");
		map.func_76163_a(end[1], "b");
		map.func_76163_a(home, "home");
		map.func_76159_d(end[1]);
		assertEquals("home", map.func_76164_a(home));
		assertTrue(map.func_76161_b(home));
		assertEquals(2, map.func_76162_a());

		// end[2] wraps to slot 0 once home is gone, end[3] to slot 1
		map.func_76159_d(home);
		map.func_76163_a(end[1], "b");
		map.func_76163_a(end[2], "c");
		map.func_76163_a(end[3], "d");
		// Removing end[2] opens slot 0 inside end[3]'s run from slot 30, so end[3] is found only
		// if the removal keeps the rest of that run reachable.
		map.func_76159_d(end[2]);
		assertEquals("d", map.func_76164_a(end[3]));
		assertEquals(3, map.func_76162_a());
	}
}
