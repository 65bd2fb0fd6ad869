/*
 * Decides whether Lucky Egg boosts apply, and both checks return false whenever the config's
 * enabled flag is off. Player XP is boosted by a Lucky Egg in the player's usable inventory, or
 * held by a party Pokemon, each gated by its own config flag. Pokemon XP is boosted only by an egg
 * the Pokemon itself holds.
 */
package net.alrinix.cobblemonxpoverhaul.util;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class LuckyEggUtils {

    private LuckyEggUtils() {
    }

    public static boolean shouldBoostPlayerXp(ServerPlayer player) {
        ServerConfig.LuckyEggConfig config = ConfigManager.getConfig().luckyEgg;
        if (!config.enabled) {
            return false;
        }

        // The inventory scan returns on the first tagged stack, so the party is never read when
        // the player carries an egg.
        if (config.checkPlayerInventory) {
            for (ItemStack stack : PlayerExtensionsKt.usableItems(player.getInventory())) {
                if (stack.is(CobblemonItemTags.LUCKY_EGG)) {
                    return true;
                }
            }
        }

        // With the party check off, the inventory scan alone decides the result.
        if (!config.checkPartyHeldItemsForPlayerXp) {
            return false;
        }

        // Any exception from the party lookup or iteration is swallowed and treated as no egg
        // found.
        try {
            PlayerPartyStore party = PlayerExtensionsKt.party(player);
            for (Pokemon pokemon : party) {
                if (pokemon.heldItem().is(CobblemonItemTags.LUCKY_EGG)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static boolean shouldBoostPokemonXp(Pokemon pokemon) {
        ServerConfig.LuckyEggConfig config = ConfigManager.getConfig().luckyEgg;
        // Short-circuit order means the held item is read only when both config flags are true.
        return config.enabled
                && config.checkPokemonHeldItems
                && pokemon.heldItem().is(CobblemonItemTags.LUCKY_EGG);
    }
}
