package net.minecraft.world.level;

// Stand-in for Minecraft's level.
public class Level {
    public final boolean isClientSide;

    /**
     * Minecraft's constructor takes many more arguments.
     */
    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
