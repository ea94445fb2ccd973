/*
 * Runs the launcher stub in a separate JVM on a five-line world file and checks its merged output
 * and its exit code.
 */
package miteren;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StartIT {
	@Test
	public void startRunsAWorldFileAndStopsAtABadLine() throws Exception {
		File world = File.createTempFile("world", ".txt");
		world.deleteOnExit();
		Files.write(world.toPath(), Arrays.asList("chunks 0 0 2 2", "fill 24 64 24 24 64 24 glowstone", "light 25 64 24", "", "fill 1 2 3 stone"));
		Process launch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"net.minecraft.launchwrapper.Launch", System.getProperty("miteren.jar"), world.getPath()).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(launch.getInputStream()));
		// Reading to the end before waitFor keeps the child from blocking on a full output pipe.
		for (String line; (line = reader.readLine()) != null;) {
			out.append(line).append('\n');
		}
		assertNotEquals(0, launch.waitFor());
		assertTrue(out.toString(), out.toString().startsWith("[MiteRen] MiteRen loaded.\n25 64 24 sky=15 block=14\n"));
		assertTrue(out.toString(), out.toString().contains(world.getPath() + " line 5: "));
	}
}
