package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

// Stand-in for NeoForge's deferred register, for items: entries go into the registry when the
// mod bus posts RegisterEvent.
public final class DeferredRegister {
    private DeferredRegister() {
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static final class Items {
        private final String namespace;
        private final Map<ResourceLocation, Supplier<? extends Item>> entries = new LinkedHashMap<>();

        private Items(String namespace) {
            this.namespace = namespace;
        }

        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> item) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
            // A repeated name replaces the earlier entry here, while NeoForge's register throws on
            // a duplicate.
            entries.put(id, item);
            return new DeferredItem<>(id);
        }

        /**
         * A second call adds a second listener here, while NeoForge's register throws.
         */
        public void register(IEventBus bus) {
            bus.addListener(RegisterEvent.class, event -> entries.forEach((id, item) -> BuiltInRegistries.ITEM.register(id, item.get())));
        }
    }
}
