/*
 * Checks the core mod's loading without the launcher: MiteRenTransformer runs directly on the
 * plain class files of the stub game from the test class path, and the tests count the calls in
 * its output that go to Hooks or to three replaced methods, compare the manifest and plugin, check
 * that mod classes pass unchanged, and check the exact messages of refused classes.
 */
package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin.TransformerExclusions;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import miteren.asm.MiteRenTransformer;

import net.minecraft.launchwrapper.Launch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class LoadingIT {
	private final MiteRenTransformer transformer = new MiteRenTransformer();

	@BeforeClass
	public static void deobfuscatedEnvironment() {
		// Set before any test as Launch.load sets it, since here the transformer runs outside that
		// loader.
		Launch.blackboard.put("fml.deobfuscatedEnvironment", true);
	}

	private static byte[] bytes(String className) throws Exception {
		// ClassReader.b holds the whole class file, read untransformed because this test class is
		// not loaded through the launcher.
		return new ClassReader(LoadingIT.class.getResourceAsStream("/" + className.replace('.', '/') + ".class")).b;
	}

	// the calls to the hooks and to the methods they replace, by owner and name
	@SuppressWarnings("unchecked")
	private String hookCalls(String className) throws Exception {
		ClassNode node = new ClassNode();
		new ClassReader(transformer.transform(className, className, bytes(className))).accept(node, 0);
		Map<String, Integer> calls = new TreeMap<String, Integer>();
		for (MethodNode method : (List<MethodNode>) node.methods) {
			for (AbstractInsnNode insn : method.instructions.toArray()) {
				if (insn instanceof MethodInsnNode) {
					String call = ((MethodInsnNode) insn).owner + "." + ((MethodInsnNode) insn).name;
					// Calls to the three named methods are counted too, so any such call left in
					// the output would show up in the expected strings of callsGoToTheHooks.
					if (call.startsWith("miteren/Hooks") || call.matches(".*\\.(func_150809_p|func_147451_t|func_150803_c)")) {
						calls.put(call, calls.containsKey(call) ? calls.get(call) + 1 : 1);
					}
				}
			}
		}
		// TreeMap keeps the keys sorted, so the string is stable, for World
		// {miteren/Hooks.world_updateLight=2}.
		return calls.toString();
	}

	private void assertRefused(String message, String className, String bytesOf) throws Exception {
		try {
			transformer.transform(className, className, bytes(bytesOf));
		} catch (RuntimeException e) {
			assertEquals(message, e.getMessage());
			return;
		}
		// Thrown outside the try, so it is not taken for a refusal; a refusal with another message
		// fails in assertEquals instead.
		throw new AssertionError("not refused: " + bytesOf + " as " + className);
	}

	@Test
	public void manifestNamesThePluginAndThePluginItsTransformer() throws Exception {
		try (JarFile jar = new JarFile(System.getProperty("miteren.jar"))) {
			Attributes manifest = jar.getManifest().getMainAttributes();
			assertEquals("miteren.LoadingPlugin", manifest.getValue("FMLCorePlugin"));
			assertEquals("true", manifest.getValue("FMLCorePluginContainsFMLMods"));
		}
		assertArrayEquals(new String[] { "miteren.asm.MiteRenTransformer" }, new LoadingPlugin().getASMTransformerClass());
	}

	@Test
	public void modClassesAreLeftAlone() throws Exception {
		assertArrayEquals(new String[] { "miteren.asm", "miteren" }, LoadingPlugin.class.getAnnotation(TransformerExclusions.class).value());
		byte[] hooks = bytes("miteren.Hooks");
		// assertSame requires the very array passed in, not an equal copy.
		assertSame(hooks, transformer.transform("miteren.Hooks", "miteren.Hooks", hooks));
	}

	@Test
	public void callsGoToTheHooks() throws Exception {
		assertEquals("{miteren/Hooks.chunk_populateLight=1, miteren/Hooks.chunk_recheckGaps=1, miteren/Hooks.world_updateLight=9}", hookCalls("net.minecraft.world.chunk.Chunk"));
		assertEquals("{miteren/Hooks.world_updateLight=2}", hookCalls("net.minecraft.world.World"));
		assertEquals("{miteren/Hooks.chunk_populateLight=1, miteren/Hooks.getNewLongHashMap=1}", hookCalls("net.minecraft.world.gen.ChunkProviderServer"));
		assertEquals("{miteren/Hooks.getNewLongHashMap=1}", hookCalls("net.minecraft.client.multiplayer.ChunkProviderClient"));
	}

	@Test
	public void classesThatDoNotMatchAreRefused() throws Exception {
		// Each pairs a class name with another class's bytes, World's named as Chunk and Facing's
		// as ChunkProviderClient, which do not hold the code the transformer looks for.
		assertRefused("fl insertion error net.minecraft.world.chunk.Chunk 0 0", "net.minecraft.world.chunk.Chunk", "net.minecraft.world.World");
		assertRefused("flhm insertion failed 0", "net.minecraft.client.multiplayer.ChunkProviderClient", "net.minecraft.util.Facing");
	}
}
