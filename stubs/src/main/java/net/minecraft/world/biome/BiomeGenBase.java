// Stand-in for the game's BiomeGenBase: a type only.
package net.minecraft.world.biome;

public class BiomeGenBase {
}
