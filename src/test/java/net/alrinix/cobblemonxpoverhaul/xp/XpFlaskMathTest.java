/*
 * Pins the order of statuses, the grant and cost arithmetic of XpFlaskMath.calculate, the share
 * redirected to the flask, and int addition that saturates. Each status case changes one more
 * input from the case before it. This shows that an earlier failing check is reported even when a
 * later one would also fail.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import net.alrinix.cobblemonxpoverhaul.api.XpFlaskStatus;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class XpFlaskMathTest {
    @Test
    void statusesAreCheckedInOrder() {
        assertEquals(XpFlaskStatus.FEATURE_DISABLED, XpFlaskMath.calculate(false, false, 0, 1, false, 10, 5).status());
        assertEquals(XpFlaskStatus.NO_FLASK, XpFlaskMath.calculate(true, false, 0, 1, false, 10, 5).status());
        assertEquals(XpFlaskStatus.CANNOT_LEVEL_FURTHER, XpFlaskMath.calculate(true, true, 0, 1, false, 10, 5).status());
        assertEquals(XpFlaskStatus.EMPTY_FLASK, XpFlaskMath.calculate(true, true, 0, 1, true, 10, 5).status());
        // One trainer XP at rate 0.5 is worth no whole Pokémon XP.
        assertEquals(XpFlaskStatus.EMPTY_FLASK, XpFlaskMath.calculate(true, true, 1, 0.5, true, 10, 5).status());
    }

    @Test
    void grantStopsAtTheNextLevelAndItsCostRoundsUp() {
        // 100 trainer XP at 0.75 offers 75, but the grant stops at the 10 needed for the next
        // level. Its cost is 10 / 0.75 ≈ 13.3, rounded up to 14.
        assertEquals(new XpFlaskMath.Calculation(XpFlaskStatus.SUCCESS, 100, 75, 10, 14, 10, 5, 6),
                XpFlaskMath.calculate(true, true, 100, 0.75, true, 10, 5));
        // 10 trainer XP at 0.75 is 7.5, which grants 7, short of the 100 needed. The whole 10 is
        // consumed.
        assertEquals(new XpFlaskMath.Calculation(XpFlaskStatus.SUCCESS, 10, 7, 100, 10, 7, 5, 5),
                XpFlaskMath.calculate(true, true, 10, 0.75, true, 100, 5));
    }

    @Test
    void redirectNeverExceedsTheTotalAndAddsSaturate() {
        // 50 × 0.25 = 12.5 gives 12. A rate of 1.5 is capped at the total of 10, and a negative
        // rate gives 0.
        assertEquals(12, XpFlaskMath.redirectedTrainerXp(50, 0.25));
        assertEquals(10, XpFlaskMath.redirectedTrainerXp(10, 1.5));
        assertEquals(0, XpFlaskMath.redirectedTrainerXp(10, -1));
        // Sums past either int bound stay at that bound instead of wrapping around.
        assertEquals(Integer.MAX_VALUE, XpFlaskMath.safeAdd(Integer.MAX_VALUE, 1));
        assertEquals(Integer.MIN_VALUE, XpFlaskMath.safeAdd(Integer.MIN_VALUE, -1));
    }
}
