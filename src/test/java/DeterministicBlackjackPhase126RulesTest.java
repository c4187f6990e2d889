/*
 * The rules the jobs rest on: Hand totals and softness, textbook's branch edges, play on hand-made
 * tapes (player, dealer, player, dealer, then cards in order) and wager for every model.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Checks the static helpers of DeterministicBlackjackPhase126 directly, with cards as ints where
 * 11 is an ace. The builders make a Hand from card values and call textbook with the dealer up
 * card first, then whether doubling is allowed, then the player's cards. The play checks compare
 * result, net and cards consumed, and the wager checks pin exact stakes.
 */
class DeterministicBlackjackPhase126RulesTest {
    static DeterministicBlackjackPhase126.Hand hand(int... cards) { var h = new DeterministicBlackjackPhase126.Hand(); for (int c : cards) h.cards.add(c); return h; }
    static final DeterministicBlackjackPhase126.Action HIT = DeterministicBlackjackPhase126.Action.HIT, STAND = DeterministicBlackjackPhase126.Action.STAND, DOUBLE = DeterministicBlackjackPhase126.Action.DOUBLE;
    static DeterministicBlackjackPhase126.Action decide(int up, boolean canDouble, int... cards) { return DeterministicBlackjackPhase126.textbook(hand(cards), up, canDouble); }

    /**
     * An ace counts 11 until the total passes 21, then aces drop to 1 one at a time. For example,
     * 11+11+9 is 31 and one drop gives 21, while four aces make 44 and three drops give 14. A hand
     * is soft while an ace still counts 11, so 11,11,5 is soft 17 but 11,6,10 is hard 17.
     */
    @Test void totalReducesAcesOnlyWhileOver21() {
        assertEquals(21, hand(11, 11, 9).total());
        assertEquals(14, hand(11, 11, 11, 11).total());
        assertEquals(12, hand(11, 11).total());
        assertTrue(hand(11, 10).blackjack());
        assertFalse(hand(11, 5, 5).blackjack());
        assertTrue(hand(10, 6, 10).bust());
        assertTrue(hand(11, 6).soft());
        assertTrue(hand(11, 11).soft());
        assertTrue(hand(11, 11, 5).soft());
        assertFalse(hand(11, 6, 10).soft());
        assertFalse(hand(10, 7).soft());
    }

    /**
     * Hard 16 stands against a 6 but hits against a 7. Hard 11 doubles against a 10 but hits
     * against an ace (11) or when doubling is barred.
     */
    @Test void textbookHardBranchEdges() {
        assertEquals(STAND, decide(11, true, 10, 7));
        assertEquals(STAND, decide(6, true, 10, 6));
        assertEquals(HIT, decide(7, true, 10, 6));
        assertEquals(STAND, decide(2, true, 10, 3));
        assertEquals(HIT, decide(3, true, 10, 2));
        assertEquals(STAND, decide(4, true, 10, 2));
        assertEquals(HIT, decide(7, true, 10, 2));
        assertEquals(DOUBLE, decide(10, true, 6, 5));
        assertEquals(HIT, decide(11, true, 6, 5));
        assertEquals(HIT, decide(10, false, 6, 5));
        assertEquals(DOUBLE, decide(9, true, 6, 4));
        assertEquals(HIT, decide(10, true, 6, 4));
        assertEquals(DOUBLE, decide(3, true, 5, 4));
        assertEquals(HIT, decide(2, true, 5, 4));
        assertEquals(HIT, decide(7, true, 5, 4));
        assertEquals(HIT, decide(6, true, 5, 3));
        assertEquals(STAND, decide(10, false, 11, 6, 10));
    }

    /**
     * Soft 18 doubles against a 3 but stands there when doubling is barred; it hits against a 9,
     * and against a 10 when it is reached as 11,6,11. Two aces make soft 12, which hits even when
     * doubling is allowed.
     */
    @Test void textbookSoftBranchEdges() {
        assertEquals(STAND, decide(10, true, 11, 8));
        assertEquals(DOUBLE, decide(3, true, 11, 7));
        assertEquals(STAND, decide(3, false, 11, 7));
        assertEquals(STAND, decide(2, true, 11, 7));
        assertEquals(STAND, decide(8, true, 11, 7));
        assertEquals(HIT, decide(9, true, 11, 7));
        assertEquals(DOUBLE, decide(6, true, 11, 6));
        assertEquals(HIT, decide(2, true, 11, 6));
        assertEquals(HIT, decide(4, false, 11, 6));
        assertEquals(DOUBLE, decide(4, true, 11, 5));
        assertEquals(HIT, decide(3, true, 11, 4));
        assertEquals(DOUBLE, decide(5, true, 11, 3));
        assertEquals(HIT, decide(4, true, 11, 2));
        assertEquals(HIT, decide(10, false, 11, 11, 5));
        assertEquals(HIT, decide(5, true, 11, 11));
        assertEquals(HIT, decide(10, false, 11, 6, 11));
    }

    static void settles(String result, double net, int cardsUsed, int[] tape, double wager, double bank) {
        var o = DeterministicBlackjackPhase126.play(tape, wager, bank);
        assertEquals(DeterministicBlackjackPhase126.Result.valueOf(result), o.result); assertEquals(net, o.net, 1e-9); assertEquals(cardsUsed, o.cardsUsed);
    }

    @Test void playSettlesNaturalsDoublesAndBusts() {
        // A player natural against a dealer 16 pays 1.5 times the wager (15) and stops after the
        // four dealt cards.
        settles("WIN", 15, 4, new int[]{11, 10, 10, 6, 5}, 10, 100);
        settles("LOSS", -10, 4, new int[]{10, 11, 9, 10, 2}, 10, 100);
        settles("PUSH", 0, 4, new int[]{11, 10, 10, 11}, 10, 100);
        // The player holds 6,5 for 11 against a dealer 10 with a 7 in the hole. With a bank of 20
        // the hand doubles, draws a 2 to reach 13 and loses 20. With 19.99 the bank cannot cover
        // twice the wager, so the player hits to 13, hits a 5 to reach 18 and beats 17 for +10
        // after six cards.
        int[] doubled = {6, 10, 5, 7, 2, 5, 10};
        settles("LOSS", -20, 5, doubled, 10, 20);
        settles("WIN", 10, 6, doubled, 10, 19.99);
        // Player 16 hits a 10 and busts, so the dealer never draws.
        settles("LOSS", -10, 5, new int[]{10, 10, 6, 6, 10, 5, 5}, 10, 100);
        settles("WIN", 10, 5, new int[]{10, 10, 8, 6, 10, 5}, 10, 100);
        settles("PUSH", 0, 4, new int[]{10, 10, 8, 8}, 10, 100);
    }

    static double wager(String model, double bank, double start, double target, int hand, int deadline) { return DeterministicBlackjackPhase126.wager(DeterministicBlackjackPhase126.Model.valueOf(model), bank, start, target, hand, deadline); }

    /**
     * assertEquals on doubles without a delta needs exact values. FLAT_ONE_PERCENT takes 1% of the
     * start rather than the bank and is capped at the bank, giving 5. The FIXED models take their
     * share of the current bank, and 10% of 123.45 must come out as 12.34.
     */
    @Test void wagerPerModelRoundedFlooredAndCapped() {
        assertEquals(10, wager("FLAT_ONE_PERCENT", 500, 1000, 3000, 1, 5));
        assertEquals(25, wager("FIXED_TEN_PERCENT", 250, 100, 300, 1, 5));
        assertEquals(62.5, wager("FIXED_TWENTY_FIVE_PERCENT", 250, 100, 300, 1, 5));
        assertEquals(125, wager("FIXED_FIFTY_PERCENT", 250, 100, 300, 1, 5));
        assertEquals(50, wager("DEADLINE_PRESSURE", 100, 100, 300, 1, 5));
        assertEquals(75, wager("DEADLINE_PRESSURE", 100, 100, 150, 4, 5));
        assertEquals(100, wager("DEADLINE_PRESSURE", 200, 100, 1100, 1, 10));
        // With the same bank and target, the stake falls as more hands remain: 100 at hand 3 of 5,
        // 75 at hand 1 of 5 and 50 at hand 1 of 10.
        assertEquals(100, wager("ALL_OR_OBJECTIVE", 100, 100, 300, 3, 5));
        assertEquals(75, wager("ALL_OR_OBJECTIVE", 100, 100, 300, 1, 5));
        assertEquals(50, wager("ALL_OR_OBJECTIVE", 100, 100, 300, 1, 10));
        assertEquals(12.34, wager("FIXED_TEN_PERCENT", 123.45, 100, 300, 1, 5));
        assertEquals(1, wager("FLAT_ONE_PERCENT", 100, 50, 150, 1, 5));
        assertEquals(5, wager("FLAT_ONE_PERCENT", 5, 1000, 3000, 1, 5));
        assertEquals(0, wager("FIXED_FIFTY_PERCENT", 0, 100, 300, 2, 5));
    }
}
