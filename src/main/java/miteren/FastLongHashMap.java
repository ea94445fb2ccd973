package miteren;

import net.minecraft.util.LongHashMap;

public final class FastLongHashMap extends LongHashMap {
	private final LongHashTable table = new LongHashTable();
	/**
	 * The cache starts with key Long.MAX_VALUE and value null. A first lookup of Long.MAX_VALUE
	 * therefore returns null without searching the table.
	 */
	private long lastKey = Long.MAX_VALUE;
	private Object lastValue = null;

	@Override
    public final int func_76162_a() {
        return table.size;
    }

    @Override
    public final Object func_76164_a(long k) {
    	if (k == lastKey) {
    		return lastValue;
    	}

    	lastKey = k;
    	// An absent key lands on an empty slot, whose value is null. That null is cached as well.
    	return lastValue = table.values[table.indexOf(k)]; 
    }

    @Override
    public final boolean func_76161_b(long k) {
    	return table.keys[table.indexOf(k)] != 0;
    }

    @Override
    public final void func_76163_a(long k, Object v) {
    	// The cache is updated before the put, so it always matches the table after this call.
    	if (k == lastKey) {
    		lastValue = v;
    	}

        table.put(k, v);
    }

    @Override
    public final Object func_76159_d(long k) {
    	if (k == lastKey) {
    		lastValue = null;
    	}

        // search
        int slot = table.indexOf(k);

        if (table.keys[slot] == 0) {
            return null;
        } // not found!

        // save the value to return it later
        Object value = table.values[slot];

        // clean the slot
        table.keys[slot] = 0;
        table.nullKeyPresent[slot] = false;
        table.values[slot] = null;
        table.size--;

        // highestIndex moves down to the next occupied slot. It stays unchanged if the table is
        // now empty.
        if (slot == table.highestIndex) {
            for (int i = table.highestIndex - 1; i >= 0; i--) {
                if (table.keys[i] != 0) {
                    table.highestIndex = i;
                    break;
                }
            }
        }

        // rebuild next part of the chain so the deleted hole get reused
        int i = slot + 1 & (table.capacity << 1) - 1;

        // Later entries in the run are shifted back into the hole when the hole lies on their way
        // from their home slot, counted around the end of the arrays. This keeps them reachable
        // from their home slot, since a search stops at the first empty slot.
        while (table.keys[i] != 0) {
            int normal = (LongHashTable.hash(table.keys[i]) & table.capacity - 1) << 1;
            if ((i - normal & (table.capacity << 1) - 1) >= (i - slot & (table.capacity << 1) - 1)) {
            	table.keys[slot] = table.keys[i];
            	table.values[slot] = table.values[i];
            	table.nullKeyPresent[slot] = table.nullKeyPresent[i];
            	table.keys[i] = 0;
            	table.nullKeyPresent[i] = false;
            	table.values[i] = null;
                slot = i;
            }
            
            i = i + 1 & (table.capacity << 1) - 1;
        }

        return value;
    }
}
