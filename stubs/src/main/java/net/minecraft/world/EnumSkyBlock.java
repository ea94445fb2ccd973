// Stand-in for the game's EnumSkyBlock: the two light types and their default levels.
package net.minecraft.world;

public enum EnumSkyBlock {
    Sky(15), Block(0);

    public final int field_77198_c;

    EnumSkyBlock(int defaultLevel) {
        this.field_77198_c = defaultLevel;
    }
}
