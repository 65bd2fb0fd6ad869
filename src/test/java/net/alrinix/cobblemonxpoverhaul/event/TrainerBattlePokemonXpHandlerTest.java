/*
 * Probes the immediate-award rule with five argument sets. A first argument of 1 qualifies on its
 * own. A first argument of 0 needs the flag set and a third value above the fourth, so equal
 * values or a null third value fail.
 */
package net.alrinix.cobblemonxpoverhaul.event;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrainerBattlePokemonXpHandlerTest {
    @Test
    void faintedRecipientsQualifyOnlyWhenAllowedAndFaintedLater() {
        assertTrue(TrainerBattlePokemonXpHandler.isEligibleForImmediateAward(1, false, null, null));
        assertFalse(TrainerBattlePokemonXpHandler.isEligibleForImmediateAward(0, false, 3, 2));
        assertTrue(TrainerBattlePokemonXpHandler.isEligibleForImmediateAward(0, true, 3, 2));
        assertFalse(TrainerBattlePokemonXpHandler.isEligibleForImmediateAward(0, true, 2, 2));
        assertFalse(TrainerBattlePokemonXpHandler.isEligibleForImmediateAward(0, true, null, 2));
    }
}
