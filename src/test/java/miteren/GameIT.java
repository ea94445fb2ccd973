/*
 * Builds small worlds of loaded chunks, sets blocks through World and reads the light stored in
 * each chunk to check the transformed lighting: glowstone lit and removed on server and client
 * worlds, light held back near an unloaded chunk, when populating a chunk sets its field_150814_l
 * flag, and how gap rechecks clear flagged columns. Two more tests check the handles in
 * LongHashTable and the FastLongHashMap in both chunk providers.
 */
package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.minecraft.block.Block;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.init.Blocks;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;

// The game's classes here are the transformed ones: their light calls reach Hooks.
@RunWith(InGame.class)
public class GameIT {
	/**
	 * Loads every chunk from from to to on both axes; -2 to 2 gives 25 chunks, blocks -32 to 47 on
	 * x and z.
	 */
	private static World world(boolean client, int from, int to) {
		World world = new World(client);
		for (int cx = from; cx <= to; cx++) {
			for (int cz = from; cz <= to; cz++) {
				world.func_72863_F().func_73158_c(cx, cz);
			}
		}
		return world;
	}

	private static void set(World world, int x, int y, int z, Block block) {
		world.func_147465_d(x, y, z, block, 0, 3);
	}

	private static int light(World world, EnumSkyBlock type, int x, int y, int z) {
		// The chunk is found from block coordinates and read at local ones; x & 15 also holds for
		// negative x, so x -1 reads column 15 of chunk -1.
		return world.func_72938_d(x, z).func_76614_a(type, x & 15, y, z & 15);
	}

	private static void assertBlockLight(World world, int... levels) {
		// x, y, z, level, ...
		for (int i = 0; i < levels.length; i += 4) {
			assertEquals("block light at " + levels[i] + " " + levels[i + 1] + " " + levels[i + 2], levels[i + 3], light(world, EnumSkyBlock.Block, levels[i], levels[i + 1], levels[i + 2]));
		}
	}

	@Test
	public void preInitSetsTheHandles() {
		assertSame(Chunk.class, LongHashTable.relightMethod.getDeclaringClass());
		assertEquals("func_150801_a", LongHashTable.relightMethod.getName());
		assertEquals("field_76650_s", LongHashTable.gapsFlag.getName());
	}

	@Test
	public void chunkMapsAreFast() {
		// The stub providers construct a plain LongHashMap, so these hold only if the transformed
		// construction runs, which LoadingIT counts as a call to Hooks.getNewLongHashMap.
		assertTrue(((ChunkProviderServer) new World(false).func_72863_F()).field_73244_f instanceof FastLongHashMap);
		assertTrue(((ChunkProviderClient) new World(true).func_72863_F()).field_73236_b instanceof FastLongHashMap);
	}

	private static void glowstone(boolean client) {
		// Each step from the glowstone at 8 64 8 costs one level: 9 64 8 holds 14, 8 64 11 and 8
		// 67 8, three steps off, hold 12, the stone holds 0, and 11 64 8 behind it gets 15 - 5 =
		// 10.
		World world = world(client, -2, 2);
		set(world, 10, 64, 8, Blocks.field_150348_b);
		set(world, 8, 64, 8, Blocks.field_150426_aN);
		// around the stone: five steps
		assertBlockLight(world, 8, 64, 8, 15, 9, 64, 8, 14, 8, 64, 11, 12, 8, 67, 8, 12, 10, 64, 8, 0, 11, 64, 8, 10);
		set(world, 8, 64, 8, Blocks.field_150350_a);
		assertBlockLight(world, 8, 64, 8, 0, 9, 64, 8, 0, 11, 64, 8, 0);
		// chunk 3 is within 17 blocks, and not loaded
		set(world, 40, 64, 8, Blocks.field_150426_aN);
		// Glowstone at x 40 lies in chunk 2, blocks 32 to 47, eight blocks from x 48 where chunk 3
		// starts; with that chunk not loaded no light is spread, not even into the glowstone's own
		// block.
		assertBlockLight(world, 40, 64, 8, 0, 39, 64, 8, 0);
	}

	@Test
	public void glowstoneLightsAroundStoneAndGoesOut() {
		glowstone(false);
	}

	@Test
	public void clientLightsTheChunksItHolds() {
		glowstone(true);
	}

	@Test
	public void lightPopulationWaitsForTheChunksAround() {
		World world = world(false, 0, 2);
		ChunkProviderServer provider = (ChunkProviderServer) world.func_72863_F();
		// Chunk 2 2 sits on the edge of the loaded 3 by 3 square, so its neighbours at 3 are
		// missing and the flag stays false; the count of 9 shows that populating loaded no chunk.
		provider.func_73153_a(provider, 2, 2);
		assertFalse(world.func_72964_e(2, 2).field_150814_l);
		assertEquals(9, provider.func_73152_e());
		provider.func_73153_a(provider, 1, 1);
		assertTrue(world.func_72964_e(1, 1).field_150814_l);
		for (int i = 0; i <= 3; i++) {
			provider.func_73158_c(3, i);
			provider.func_73158_c(i, 3);
		}
		// Column 3 and row 3 are now loaded, so a tick of chunk 2 2 completes the population that
		// waited.
		world.func_72964_e(2, 2).func_150804_b(false);
		assertTrue(world.func_72964_e(2, 2).field_150814_l);
	}

	@Test
	public void lightPopulationWaitsForTheReachOfAGapUnderAnOverhang() {
		World world = world(false, 0, 2);
		ChunkProviderServer provider = (ChunkProviderServer) world.func_72863_F();
		// the air under it is one block from chunk -1
		set(world, 16, 70, 20, Blocks.field_150348_b);
		// Chunk 1 1 and all eight chunks around it are loaded, so what keeps the flag false is the
		// gap under the stone at 16 70 20, on the first x of chunk 1, reaching toward the unloaded
		// chunk -1.
		provider.func_73153_a(provider, 1, 1);
		assertFalse(world.func_72964_e(1, 1).field_150814_l);
	}

	@Test
	public void lightPopulationRelightsTheNeighboursFacingEdges() {
		World world = world(false, 0, 4);
		ChunkProviderServer provider = (ChunkProviderServer) world.func_72863_F();
		int[] neighbours = { 1, 2, 3, 2, 2, 1, 2, 3 };
		for (int i = 0; i < neighbours.length; i += 2) {
			provider.func_73153_a(provider, neighbours[i], neighbours[i + 1]);
		}
		// block light left over on the edge of each neighbour that faces chunk 2 2
		int[] edges = { 31, 8, 40, 48, 8, 40, 40, 8, 31, 40, 8, 48 };
		for (int i = 0; i < edges.length; i += 3) {
			// Each position is the last or first block of a neighbour beside chunk 2 2, blocks 32
			// to 47: x 31 ends chunk 1 and x 48 starts chunk 3, likewise on z; the 9 set there has
			// no source.
			world.func_72915_b(EnumSkyBlock.Block, edges[i], edges[i + 1], edges[i + 2], 9);
		}
		provider.func_73153_a(provider, 2, 2);
		assertTrue(world.func_72964_e(2, 2).field_150814_l);
		assertBlockLight(world, 31, 8, 40, 0, 48, 8, 40, 0, 40, 8, 31, 0, 40, 8, 48, 0);
	}

	@Test
	public void gapRecheckRelightsTheColumnsAroundFlaggedOnes() throws Exception {
		World world = world(false, 0, 2);
		Chunk chunk = world.func_72964_e(1, 1);
		set(world, 20, 70, 20, Blocks.field_150348_b);
		set(world, 24, 70, 24, Blocks.field_150348_b);
		assertTrue(chunk.field_76639_c[4 + 4 * 16] && chunk.field_76639_c[8 + 8 * 16]);
		// sky light left over under the second column and beside it, open to the sky
		world.func_72915_b(EnumSkyBlock.Sky, 24, 20, 24, 3);
		world.func_72915_b(EnumSkyBlock.Sky, 25, 60, 24, 3);

		// The call with true clears column 4 4 only, keeps 8 8 flagged and sets gapsFlag, leaving
		// the stray 3 beside it; the call with false then does the rest.
		chunk.func_150804_b(true);
		assertFalse(chunk.field_76639_c[4 + 4 * 16]);
		assertTrue(chunk.field_76639_c[8 + 8 * 16]);
		assertTrue(LongHashTable.gapsFlag.getBoolean(chunk));
		assertEquals(3, light(world, EnumSkyBlock.Sky, 25, 60, 24));
		assertTrue(world.field_72984_F.sections.isEmpty());

		chunk.func_150804_b(false);
		assertFalse(chunk.field_76639_c[8 + 8 * 16]);
		assertFalse(LongHashTable.gapsFlag.getBoolean(chunk));
		// 24 20 24 is under the stone but beside the open column at x 25, which holds 15, so one
		// step gives 14.
		assertEquals(14, light(world, EnumSkyBlock.Sky, 24, 20, 24));
		assertEquals(15, light(world, EnumSkyBlock.Sky, 25, 60, 24));
		assertTrue(world.field_72984_F.sections.isEmpty());
	}
}
