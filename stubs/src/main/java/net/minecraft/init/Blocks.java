// Stand-in for the game's Blocks: air, stone and glowstone.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = new Block(0, 0);
    public static final Block field_150348_b = new Block(255, 0);
    public static final Block field_150426_aN = new Block(255, 15);
}
