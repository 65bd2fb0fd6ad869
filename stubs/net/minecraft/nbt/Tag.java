package net.minecraft.nbt;

// Stand-in for Minecraft's NBT tag.
public interface Tag {
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}
