package net.alrinix.cobblemonxpoverhaul.event;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Marks battles in which a capture was made, so the victory that follows can be told apart from a
 * won fight even when Cobblemon does not flag it as a capture. A mark that is never read goes with
 * its battle: the battles are held weakly.
 */
public final class CaptureContextTracker {
    private static final Set<PokemonBattle> CAPTURE_BATTLES = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CaptureContextTracker() {
    }

    public static void recordBattleCapture(PokemonBattle battle) {
        CAPTURE_BATTLES.add(battle);
    }

    /**
     * True once per recorded capture; the mark is removed as it is read.
     */
    public static boolean consumeBattleCapture(PokemonBattle battle) {
        return CAPTURE_BATTLES.remove(battle);
    }
}
