// Stand-in for Forge's remapper. The stand-in game carries its run-time names, so no name is mapped.
package cpw.mods.fml.common.asm.transformers.deobf;

public class FMLDeobfuscatingRemapper {
    public static final FMLDeobfuscatingRemapper INSTANCE = new FMLDeobfuscatingRemapper();

    public String map(String typeName) {
        return typeName;
    }

    public String mapMethodName(String owner, String name, String desc) {
        return name;
    }
}
