// Stand-in for LaunchWrapper's start, with the part of Forge's loader that starts a core mod:
// Launch <mod jar> <world file> [client]
package net.minecraft.launchwrapper;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Launch {
    public static Map<String, Object> blackboard = new HashMap<String, Object>();

    public static void main(String[] args) throws Throwable {
        try {
            load(new File(args[0])).loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // The class loader over the class path and the mod jar, with the jar's core plugin and the preInit of its mods.
    @SuppressWarnings("unchecked")
    public static LaunchClassLoader load(File mod) throws Exception {
        blackboard.put("fml.deobfuscatedEnvironment", true);
        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        urls.add(mod.toURI().toURL());
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        try (JarFile jar = new JarFile(mod)) {
            Attributes manifest = jar.getManifest().getMainAttributes();
            if (manifest.getValue("FMLCorePlugin") == null) {
                return loader;
            }
            Class<?> pluginClass = loader.loadClass(manifest.getValue("FMLCorePlugin"));
            Class<? extends Annotation> exclusions = (Class<? extends Annotation>) loader.loadClass("cpw.mods.fml.relauncher.IFMLLoadingPlugin$TransformerExclusions");
            if (pluginClass.isAnnotationPresent(exclusions)) {
                for (String prefix : (String[]) exclusions.getMethod("value").invoke(pluginClass.getAnnotation(exclusions))) {
                    loader.addTransformerExclusion(prefix);
                }
            }
            // FML's loader also passes data to the plugin through injectData and uses the setup
            // and mod container classes it names; this stub only creates the plugin and registers
            // its transformers.
            Object plugin = pluginClass.newInstance();
            for (String transformer : (String[]) pluginClass.getMethod("getASMTransformerClass").invoke(plugin)) {
                loader.registerTransformer(transformer);
            }
            if (!Boolean.parseBoolean(manifest.getValue("FMLCorePluginContainsFMLMods"))) {
                return loader;
            }
            Class<? extends Annotation> modAnnotation = (Class<? extends Annotation>) loader.loadClass("cpw.mods.fml.common.Mod");
            Class<? extends Annotation> eventHandler = (Class<? extends Annotation>) loader.loadClass("cpw.mods.fml.common.Mod$EventHandler");
            Class<?> preInit = loader.loadClass("cpw.mods.fml.common.event.FMLPreInitializationEvent");
            for (JarEntry entry : Collections.list(jar.entries())) {
                String name = entry.getName();
                if (!name.endsWith(".class")) {
                    continue;
                }
                Class<?> modClass = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                if (!modClass.isAnnotationPresent(modAnnotation)) {
                    continue;
                }
                Object modId = modAnnotation.getMethod("modid").invoke(modClass.getAnnotation(modAnnotation));
                Object instance = modClass.newInstance();
                for (Method method : modClass.getMethods()) {
                    if (method.isAnnotationPresent(eventHandler) && Arrays.equals(method.getParameterTypes(), new Class<?>[] { preInit })) {
                        method.invoke(instance, preInit.getConstructor(String.class).newInstance(modId));
                    }
                }
            }
        }
        return loader;
    }
}
