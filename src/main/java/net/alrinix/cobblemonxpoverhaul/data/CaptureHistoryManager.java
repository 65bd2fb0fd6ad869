/*
 * Keeps a per-player count of how many of each species that player has captured, stored as saved
 * data on the overworld. Both public entry points reach the one shared instance through get, which
 * loads it or creates it through FACTORY. recordCapture increments a count and marks the data
 * dirty so that save writes it out later. getPreviousSpeciesCaptures reads the count and returns
 * zero for an unknown player or species. Reads and writes must use the same keys: the player's
 * UUID string and CobblemonUtils.speciesKey.
 */
package net.alrinix.cobblemonxpoverhaul.data;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashMap;
import java.util.Map;

import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;

public final class CaptureHistoryManager extends SavedData {
    private static final String DATA_NAME = "cobblemon_xp_overhaul_capture_history";
    private static final String PLAYERS_KEY = "players";
    private static final String PLAYER_ID_KEY = "player";
    private static final String SPECIES_KEY = "species";
    private static final String COUNT_KEY = "count";
    private static final String CAPTURES_KEY = "captures";

    /**
     * Pairs the no-argument constructor, used when no stored data exists, with load, used when a
     * stored tag is found. The DataFixTypes value is the category passed to the data fixer.
     */
    private static final Factory<CaptureHistoryManager> FACTORY =
            new Factory<>(
                    CaptureHistoryManager::new,
                    CaptureHistoryManager::load,
                    DataFixTypes.SAVED_DATA_COMMAND_STORAGE
            );

    /**
     * The outer key is the player's UUID string, and the inner map goes from species key to
     * capture count.
     */
    private final Map<String, Map<String, Integer>> players = new HashMap<>();

    /**
     * The capture being processed is excluded if this is called before recordCapture for it and
     * included if called after. For example, after two recordCapture calls for one species it
     * returns 2.
     */
    public static int getPreviousSpeciesCaptures(ServerPlayer player, Pokemon pokemon) {
        CaptureHistoryManager manager = get(player);
        Map<String, Integer> playerHistory = manager.players.get(player.getUUID().toString());

        if (playerHistory == null) {
            return 0;
        }

        // A negative stored count is clamped to 0.
        return Math.max(0, playerHistory.getOrDefault(CobblemonUtils.speciesKey(pokemon), 0));
    }

    public static void recordCapture(ServerPlayer player, Pokemon pokemon) {
        CaptureHistoryManager manager = get(player);
        String playerId = player.getUUID().toString();
        // The player's map is created on their first recorded capture, so the null check on the
        // read side only matches players with no recorded captures.
        Map<String, Integer> playerHistory = manager.players.computeIfAbsent(playerId, ignored -> new HashMap<>());
        String speciesKey = CobblemonUtils.speciesKey(pokemon);

        // A missing entry gives 0 + 1 = 1, and a stored 3 becomes 4. A negative value is clamped
        // before the increment, so -2 becomes 1.
        playerHistory.put(speciesKey, Math.max(0, playerHistory.getOrDefault(speciesKey, 0)) + 1);
        // Without setDirty, the storage would not know the data changed and would not write it.
        manager.setDirty();
    }

    /**
     * Always uses the overworld's storage, so a player has one history no matter which dimension
     * they are in.
     */
    private static CaptureHistoryManager get(ServerPlayer player) {
        ServerLevel overworld = player.server.overworld();
        return overworld.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    /**
     * Rebuilds the map from the players list. When a key is missing, getString gives an empty
     * string and getInt gives 0, and those entries fall into the blank and non-positive skips
     * below. So only positive counts with non-blank keys survive a save and load.
     */
    private static CaptureHistoryManager load(CompoundTag tag, HolderLookup.Provider registries) {
        CaptureHistoryManager manager = new CaptureHistoryManager();
        // List entries of any type other than compound are not read.
        ListTag playersTag = tag.getList(PLAYERS_KEY, Tag.TAG_COMPOUND);

        for (int i = 0; i < playersTag.size(); i++) {
            CompoundTag playerTag = playersTag.getCompound(i);
            String playerId = playerTag.getString(PLAYER_ID_KEY);
            if (playerId.isBlank()) {
                continue;
            }

            Map<String, Integer> speciesCounts = new HashMap<>();
            ListTag capturesTag = playerTag.getList(CAPTURES_KEY, Tag.TAG_COMPOUND);

            for (int j = 0; j < capturesTag.size(); j++) {
                CompoundTag captureTag = capturesTag.getCompound(j);
                String speciesKey = captureTag.getString(SPECIES_KEY);
                if (speciesKey.isBlank()) {
                    continue;
                }

                int count = Math.max(0, captureTag.getInt(COUNT_KEY));
                if (count > 0) {
                    speciesCounts.put(speciesKey, count);
                }
            }

            // A player whose capture entries were all dropped is still stored, with an empty map.
            manager.players.put(playerId, speciesCounts);
        }

        return manager;
    }

    /**
     * Uses the same filters as load: blank player or species keys are skipped, and a null or
     * non-positive count is written as nothing. A player with no positive counts still gets an
     * entry with an empty captures list.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag playersTag = new ListTag();

        for (Map.Entry<String, Map<String, Integer>> entry : players.entrySet()) {
            String playerId = entry.getKey();
            if (playerId == null || playerId.isBlank()) {
                continue;
            }

            CompoundTag playerTag = new CompoundTag();
            playerTag.putString(PLAYER_ID_KEY, playerId);

            ListTag capturesTag = new ListTag();
            for (Map.Entry<String, Integer> speciesEntry : entry.getValue().entrySet()) {
                String speciesKey = speciesEntry.getKey();
                if (speciesKey == null || speciesKey.isBlank()) {
                    continue;
                }

                int count = speciesEntry.getValue() == null ? 0 : speciesEntry.getValue();
                if (count <= 0) {
                    continue;
                }

                CompoundTag captureTag = new CompoundTag();
                captureTag.putString(SPECIES_KEY, speciesKey);
                captureTag.putInt(COUNT_KEY, count);
                capturesTag.add(captureTag);
            }

            playerTag.put(CAPTURES_KEY, capturesTag);
            playersTag.add(playerTag);
        }

        tag.put(PLAYERS_KEY, playersTag);
        return tag;
    }
}
