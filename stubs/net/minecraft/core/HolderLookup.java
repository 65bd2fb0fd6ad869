package net.minecraft.core;

// Stand-in for Minecraft's registry lookup handed to saved data.
public interface HolderLookup {
    interface Provider {
    }
}
