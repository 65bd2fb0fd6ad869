package net.minecraft.util.datafix;

// Stand-in for Minecraft's data fixer types; no data is upgraded here.
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
