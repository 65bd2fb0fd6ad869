package com.ourstory.oscobblemon.storage;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for a storage helper of another mod, which cannot be had: hands on to Cobblemon's party.
public final class PokemonStorage {
    private PokemonStorage() {
    }

    public static PlayerPartyStore party(ServerPlayer player) {
        return Cobblemon.INSTANCE.getStorage().getParty(player);
    }
}
