package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

// Stand-in for Minecraft's defaulted registry: an unknown id gives the default entry; tags are bound here.
public final class DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private final Supplier<T> defaultValue;

    public DefaultedRegistry(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T get(ResourceLocation id) {
        T value = entries.get(id);
        return value != null ? value : defaultValue.get();
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        entries.put(id, value);
        return value;
    }

    public ResourceLocation getKey(T value) {
        // An unregistered value gives null here, while Minecraft's defaulted registry gives the
        // default entry's key.
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public void bind(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, ignored -> new HashSet<>()).add(value);
    }

    public boolean is(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
