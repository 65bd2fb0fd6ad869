package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

// Stand-in for Minecraft's server level.
public final class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    /**
     * Unlike Minecraft's, this needs no server or storage arguments.
     */
    public ServerLevel() {
        super(false);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
