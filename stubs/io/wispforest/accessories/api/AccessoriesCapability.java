package io.wispforest.accessories.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Stand-in for the Accessories mod's per-entity slots, reached by the mod through reflection.
public final class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> CAPABILITIES = new WeakHashMap<>();

    private final Map<String, ItemStack> slots = new LinkedHashMap<>();

    public static synchronized Optional<AccessoriesCapability> getOptionally(LivingEntity entity) {
        return Optional.of(CAPABILITIES.computeIfAbsent(entity, ignored -> new AccessoriesCapability()));
    }

    /**
     * The host's way to wear a stack in a named slot; an empty stack empties it.
     */
    public void equip(String slotName, ItemStack stack) {
        slots.put(slotName, stack);
    }

    public SlotEntryReference getFirstEquipped(Item item) {
        return slots.entrySet().stream()
                .filter(entry -> entry.getValue().is(item))
                .map(entry -> new SlotEntryReference(new SlotReference(entry.getKey()), entry.getValue()))
                .findFirst().orElse(null);
    }

    public record SlotReference(String slotName) {
    }

    public record SlotEntryReference(SlotReference reference, ItemStack stack) {
    }
}
