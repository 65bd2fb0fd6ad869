/*
 * Exposes the flask preview to other mods by handing the player and Pokémon to
 * TrainerXpCoreService.preview and returning its XpFlaskPreview as is.
 */
package net.alrinix.cobblemonxpoverhaul.api;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;
import net.minecraft.server.level.ServerPlayer;

/**
 * Entry point for other mods. Applying goes through TrainerXpCoreService.apply.
 */
public final class XpFlaskApi {
    private XpFlaskApi() {
    }

    public static XpFlaskPreview preview(ServerPlayer player, Pokemon pokemon) {
        return TrainerXpCoreService.preview(player, pokemon);
    }
}
