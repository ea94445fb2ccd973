// Stand-in for LaunchWrapper's class loader: it defines the game's and the mods' classes through the registered transformers.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
    private static final String[] PARENT_PACKAGES = { "java.", "javax.", "sun.", "org.objectweb.asm.", "org.apache.logging.", "net.minecraft.launchwrapper." };
    private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();
    private final List<String> transformerExceptions = new ArrayList<String>();

    public LaunchClassLoader(URL[] sources) {
        super(sources, null);
    }

    public void registerTransformer(String name) throws ReflectiveOperationException {
        transformers.add((IClassTransformer) loadClass(name).newInstance());
    }

    public void addTransformerExclusion(String prefix) {
        transformerExceptions.add(prefix);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (String prefix : PARENT_PACKAGES) {
            if (name.startsWith(prefix)) {
                return LaunchClassLoader.class.getClassLoader().loadClass(name);
            }
        }
        byte[] bytes;
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        boolean excluded = false;
        for (String prefix : transformerExceptions) {
            excluded |= name.startsWith(prefix);
        }
        for (int i = 0; i < transformers.size() && !excluded; i++) {
            // LaunchWrapper passes the untransformed and the remapped name; this stub passes the
            // same name twice, since no renaming transformer runs.
            bytes = transformers.get(i).transform(name, name, bytes);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
