package net.alrinix.cobblemonxpoverhaul.data;

import java.lang.reflect.Method;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CaptureHistoryManagerTest {
    /**
     * Arguments alternate species string and Integer count, so an odd length or a wrong type fails
     * the cast or the index.
     */
    private static CompoundTag tag(String player, Object... speciesAndCounts) {
        ListTag captures = new ListTag();
        for (int i = 0; i < speciesAndCounts.length; i += 2) {
            CompoundTag capture = new CompoundTag();
            capture.putString("species", (String) speciesAndCounts[i]);
            capture.putInt("count", (Integer) speciesAndCounts[i + 1]);
            captures.add(capture);
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("player", player);
        tag.put("captures", captures);
        return tag;
    }

    /**
     * Loading then saving keeps positive counts only, and skips blank players and species.
     */
    @Test
    void roundTripDropsNonPositiveCountsAndBlankKeys() throws ReflectiveOperationException {
        ListTag players = new ListTag();
        players.add(tag("p1", "cobblemon:eevee", 3, "cobblemon:mew", 0, "cobblemon:onix", -2, "", 4));
        players.add(tag("", "cobblemon:eevee", 1));
        CompoundTag stored = new CompoundTag();
        stored.put("players", players);
        // load is not public, so it is reached by reflection and invoked as static with a null
        // receiver and a null lookup provider.
        Method load = CaptureHistoryManager.class.getDeclaredMethod("load", CompoundTag.class, HolderLookup.Provider.class);
        load.setAccessible(true);

        CompoundTag saved = ((CaptureHistoryManager) load.invoke(null, stored, null)).save(new CompoundTag(), null);
        // 10 is the NBT type id for compound tags, so only compound entries of the list are read.
        ListTag savedPlayers = saved.getList("players", 10);
        // The player with a blank name is dropped, leaving only p1.
        assertEquals(1, savedPlayers.size());
        ListTag captures = savedPlayers.getCompound(0).getList("captures", 10);
        // Mew at 0, Onix at -2 and the blank species are dropped, so only Eevee with count 3
        // survives the round trip.
        assertEquals(1, captures.size());
        assertEquals("cobblemon:eevee", captures.getCompound(0).getString("species"));
        assertEquals(3, captures.getCompound(0).getInt("count"));
    }
}
