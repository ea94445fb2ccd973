package miteren.lighting;

import cpw.mods.fml.common.asm.transformers.deobf.FMLDeobfuscatingRemapper;

import net.minecraft.launchwrapper.Launch;

public final class DeobfNames {
    private static boolean initialized = false, deobfuscated;

    public static String mapName(String className) {
        if (!initialized) {
            initialized = true;
            deobfuscated = (Boolean) Launch.blackboard.get("fml.deobfuscatedEnvironment");
        }
        // The environment flag is read only on the first call and reused for every later one.
        if (deobfuscated)
            return className;
        return FMLDeobfuscatingRemapper.INSTANCE.map(className);
    }
}
