package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Stand-in for Minecraft's world data storage. The world folder is a map kept for the process, so
// data saved by one server is loaded by the next.
public final class DimensionDataStorage {
    private static final Map<String, CompoundTag> WORLD_FOLDER = new ConcurrentHashMap<>();
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> WORLD_FOLDER.containsKey(name)
                ? factory.deserializer().apply(WORLD_FOLDER.get(name).copy(), REGISTRIES)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                WORLD_FOLDER.put(name, data.save(new CompoundTag(), REGISTRIES));
                data.setDirty(false);
            }
        });
    }
}
