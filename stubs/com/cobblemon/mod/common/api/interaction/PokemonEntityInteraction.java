package com.cobblemon.mod.common.api.interaction;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

// Stand-in for Cobblemon's item-on-Pokémon interaction; the host calls processInteraction when the
// player's relation to the Pokémon is in getAccepted().
public interface PokemonEntityInteraction {
    Set<Ownership> getAccepted();

    boolean processInteraction(ServerPlayer player, PokemonEntity entity, ItemStack stack);

    enum Ownership {
        OWNER
    }
}
