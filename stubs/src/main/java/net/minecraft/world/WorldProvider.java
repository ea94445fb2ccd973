// Stand-in for the game's WorldProvider: whether the world has no sky.
package net.minecraft.world;

public class WorldProvider {
    public boolean field_76576_e;
}
