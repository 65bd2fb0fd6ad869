/*
 * Finds an XP flask the player wears in the Accessories "xp_flask" slot, reaching that optional
 * mod only through reflection so the code runs without it. Whether the mod is present is decided
 * once and cached. Each lookup then walks from the capability to the first equipped flask entry,
 * then to its slot reference and its stack, returning ItemStack.EMPTY as soon as a step yields
 * nothing. Reflection failures are logged once and also yield EMPTY.
 */
package net.alrinix.cobblemonxpoverhaul.compat;

import java.lang.reflect.Method;
import java.util.Optional;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCompat {
    private static final String ACCESSORIES_MOD_ID = "accessories";
    private static final String ACCESSORIES_CAPABILITY_CLASS = "io.wispforest.accessories.api.AccessoriesCapability";
    private static final String XP_FLASK_SLOT = "xp_flask";
    /**
     * Null means detection has not run yet; after the first call it holds the result for the rest
     * of the run.
     */
    private static Boolean accessoriesLoaded;
    /**
     * Keeps the lookup warning to a single log entry however many lookups fail.
     */
    private static boolean lookupFailedLogged = false;

    private AccessoriesCompat() {
    }

    public static ItemStack findEquippedXpFlask(ServerPlayer player) {
        if (player == null || !isAccessoriesLoaded()) {
            return ItemStack.EMPTY;
        }

        // Accessories is an optional dependency, so its API is only reached via reflection
        try {
            Class<?> capabilityClass = Class.forName(ACCESSORIES_CAPABILITY_CLASS);
            Method getOptionally = capabilityClass.getMethod("getOptionally", LivingEntity.class);
            // getOptionally is static, so it is invoked with a null receiver. A result that is not
            // an Optional, or an empty one, means the player has no capability.
            Object optionalResult = getOptionally.invoke(null, player);
            if (!(optionalResult instanceof Optional<?> optionalCapability) || optionalCapability.isEmpty()) {
                return ItemStack.EMPTY;
            }

            Object capability = optionalCapability.get();
            Method getFirstEquipped = capability.getClass().getMethod("getFirstEquipped", Item.class);
            // Only the first equipped flask entry is examined. If it sits in a slot other than
            // xp_flask, the method returns EMPTY without looking at further entries.
            Object entryReference = getFirstEquipped.invoke(capability, ModItems.XP_FLASK);
            if (entryReference == null) {
                return ItemStack.EMPTY;
            }

            Method referenceMethod = entryReference.getClass().getMethod("reference");
            Object slotReference = referenceMethod.invoke(entryReference);
            if (!isXpFlaskSlot(slotReference)) {
                return ItemStack.EMPTY;
            }

            Method stackMethod = entryReference.getClass().getMethod("stack");
            Object stackResult = stackMethod.invoke(entryReference);
            // Re-checks that the reflected stack is a non-empty XP flask before returning it.
            if (stackResult instanceof ItemStack stack && !stack.isEmpty() && stack.is(ModItems.XP_FLASK)) {
                return stack;
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            if (!lookupFailedLogged) {
                lookupFailedLogged = true;
                CobblemonXPOverhaul.LOGGER.warn(
                        "Accessories is present but XP Flask slot lookup failed. Falling back to inventory checks.",
                        exception
                );
            }
        }

        return ItemStack.EMPTY;
    }

    private static boolean isAccessoriesLoaded() {
        if (accessoriesLoaded != null) {
            return accessoriesLoaded;
        }

        // Tries the Fabric loader, then the NeoForge ModList, and finally the mere presence of the
        // capability class; the || chain stops at the first true.
        accessoriesLoaded = isFabricAccessoriesLoaded()
                || isNeoForgeAccessoriesLoaded()
                || isClassPresent(ACCESSORIES_CAPABILITY_CLASS);
        return accessoriesLoaded;
    }

    /**
     * Returns false when the Fabric loader classes are absent, so the same code runs under either
     * loader.
     */
    private static boolean isFabricAccessoriesLoaded() {
        try {
            Class<?> loaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Method getInstance = loaderClass.getMethod("getInstance");
            Object loader = getInstance.invoke(null);
            Method isModLoaded = loaderClass.getMethod("isModLoaded", String.class);
            Object result = isModLoaded.invoke(loader, ACCESSORIES_MOD_ID);
            return result instanceof Boolean loaded && loaded;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return false;
        }
    }

    /**
     * Returns false when the NeoForge classes are absent.
     */
    private static boolean isNeoForgeAccessoriesLoaded() {
        try {
            Class<?> modListClass = Class.forName("net.neoforged.fml.ModList");
            Method get = modListClass.getMethod("get");
            Object modList = get.invoke(null);
            Method isLoaded = modListClass.getMethod("isLoaded", String.class);
            Object result = isLoaded.invoke(modList, ACCESSORIES_MOD_ID);
            return result instanceof Boolean loaded && loaded;
        } catch (ReflectiveOperationException | LinkageError exception) {
            return false;
        }
    }

    private static boolean isXpFlaskSlot(Object slotReference) {
        if (slotReference == null) {
            return false;
        }

        try {
            Method slotName = slotReference.getClass().getMethod("slotName");
            Object result = slotName.invoke(slotReference);
            // The comparison uses equals, so a non-String result counts as not the flask slot, and
            // a missing slotName method also gives false.
            return XP_FLASK_SLOT.equals(result);
        } catch (ReflectiveOperationException | LinkageError exception) {
            return false;
        }
    }

    /**
     * Any ClassNotFoundException or LinkageError while loading the class counts as absent.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError exception) {
            return false;
        }
    }
}
