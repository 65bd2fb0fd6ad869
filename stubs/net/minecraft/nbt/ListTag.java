package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's NBT list.
public final class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    public int size() {
        return elements.size();
    }

    public boolean add(Tag tag) {
        return elements.add(tag);
    }

    /**
     * An index out of range throws here, while Minecraft's list returns an empty compound.
     */
    public CompoundTag getCompound(int index) {
        return elements.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    int elementType() {
        return elements.getFirst().getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        elements.forEach(element -> copy.add(element.copy()));
        return copy;
    }
}
