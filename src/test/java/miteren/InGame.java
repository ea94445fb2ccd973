package miteren;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import net.minecraft.launchwrapper.Launch;
import net.minecraft.launchwrapper.LaunchClassLoader;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test on the copy of its class that the game's class loader holds, so that the test
 * sees the game's classes as transformed and the mod as the loader joined it.
 */
public class InGame extends BlockJUnit4ClassRunner {
	private static LaunchClassLoader loader;

	public InGame(Class<?> test) throws InitializationError {
		super(test);
	}

	@Override
	protected Statement methodInvoker(final FrameworkMethod method, Object test) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				// There is one loader for the whole run, so preInit runs once and every test class
				// shares the same transformed classes.
				synchronized (InGame.class) {
					if (loader == null) {
						loader = Launch.load(new File(System.getProperty("miteren.jar")));
					}
				}
				// The test runs on the loader's copy of its class; the instance JUnit made is not
				// used.
				Class<?> inGame = loader.loadClass(method.getDeclaringClass().getName());
				try {
					inGame.getMethod(method.getName()).invoke(inGame.newInstance());
				} catch (InvocationTargetException e) {
					// The test's own failure is reported, not the reflection wrapper.
					throw e.getCause();
				}
			}
		};
	}
}
