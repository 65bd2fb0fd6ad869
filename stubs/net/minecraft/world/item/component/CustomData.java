package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's custom data component: an immutable copy of a compound tag.
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    /**
     * Edits a copy of the stack's tag; an empty result removes the component.
     */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag updated = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(updated);
        if (updated.isEmpty()) {
            stack.remove(type);
        } else {
            stack.set(type, new CustomData(updated));
        }
    }

    @Override
    public String toString() {
        return "custom_data";
    }
}
