/*
 * Card-game rules over cards stored as bytes whose rank is value / 4, with rank 0 to 12 matching
 * the 13 names in the ranks list. sortCards puts a hand in ascending value order, classifyHand
 * gives the sorted hand a type code, and beats compares two typed hands. classifyHand and beats
 * read cards by position, so both expect arrays already sorted by sortCards.
 */
package game.nothing;

import b.Static;

public final class CardRules {

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        String[] ranks = new String[]{
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "J",
            "Q",
            "K",
            "A",
            "Heo",
        };
    }

    /**
     * Exchange sort in place, ascending by raw byte value, so cards of equal rank end up ordered
     * by value % 4. Empty and one-card arrays are left as they are.
     */
    public static void sortCards(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte temp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = temp;
                }
            }
        }
    }

    // A card's rank is its value / 4; returns the hand type, or -1 if the cards form no valid hand.
    public static byte classifyHand(byte[] cards) {
        boolean isConsecutive = false;
        // Any single card is type 0.
        if (cards.length == 1) {
            return 0;
        }

        if (cards.length == 2 && cards[0] / 4 == cards[1] / 4) {
            return 2;
        }

        if (cards.length == 3 && cards[0] / 4 == cards[1] / 4
                && cards[1] / 4 == cards[2] / 4) {
            return 3;
        }

        // Type 4 is three pairs of consecutive ranks. Each odd position must match the card before
        // it, and each even position must be one rank above it. Example: 12,13,16,17,20,21 has
        // ranks 3,3,4,4,5,5 and returns 4.
        if (cards.length == 6) {
            isConsecutive = true;
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    isConsecutive = false;
                    break;
                }
                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    isConsecutive = false;
                    break;
                }
            }
        }
        if (isConsecutive) {
            return 4;
        }

        // The same pairing test over eight cards gives four consecutive pairs, type 5.
        if (cards.length == 8) {
            isConsecutive = true;
            for (int i = 1; i < cards.length; i++) {
                if (i % 2 == 1 && cards[i - 1] / 4 != cards[i] / 4) {
                    isConsecutive = false;
                    break;
                }
                if (i % 2 == 0 && cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    isConsecutive = false;
                    break;
                }
            }
        }
        if (isConsecutive) {
            return 5;
        }

        // Four cards of one rank are type 6.
        if (cards.length == 4 && cards[0] / 4 == cards[1] / 4
                && cards[1] / 4 == cards[2] / 4 && cards[2] / 4 == cards[3] / 4) {
            return 6;
        }

        // A straight, type 1, has at least three cards, each exactly one rank above the one
        // before. When the last card is rank 12 the flag is cleared and nothing sets it back, so a
        // run such as ranks 10,11,12 returns -1.
        isConsecutive = false;
        if (cards.length >= 3) {
            isConsecutive = true;
            for (int i = 1; i < cards.length; i++) {
                if (cards[i - 1] / 4 != cards[i] / 4 - 1) {
                    isConsecutive = false;
                    break;
                }
                if (cards[cards.length - 1] / 4 == 12) {
                    isConsecutive = false;
                }
            }
        }
        if (isConsecutive) {
            return 1;
        }

        // Empty arrays and every other shape end here.
        return -1;
    }

    /**
     * Returns whether myCards may be played on oppCards. Most types beat only the same type with a
     * higher top card, compared by raw value so suit breaks rank ties. A rank-12 single also falls
     * to types 4, 5 or 6, and a rank-12 pair to types 5 or 6. Any type 4 falls to types 5 or 6,
     * and any type 6 falls to type 5. With no previous hand (oppType -1), any valid type wins.
     */
    public static boolean beats(byte[] myCards, byte myType, byte[] oppCards, byte oppType) {
        switch (oppType) {
            case 0:
                if (myType == 0 && myCards[0] > oppCards[0]) {
                    return true;
                }
                if (oppCards[0] / 4 == 12 && (myType == 4 || myType == 5 || myType == 6)) {
                    return true;
                }
                break;
            case 1:
                // Straights must be the same length and are compared by their last card. Example:
                // values 12,16,20 lose to 13,17,21 because 21 > 20.
                if (myType == 1 && myCards.length == oppCards.length
                        && myCards[myCards.length - 1] > oppCards[oppCards.length - 1]) {
                    return true;
                }
                break;
            case 2:
                // In sorted input the higher card of a pair is at index 1; for a triple it is at
                // index 2.
                if (myType == 2 && myCards[1] > oppCards[1]) {
                    return true;
                }
                if (oppCards[0] / 4 == 12 && (myType == 6 || myType == 5)) {
                    return true;
                }
                break;
            case 3:
                if (myType == 3 && myCards[2] > oppCards[2]) {
                    return true;
                }
                break;
            case 4:
                if ((myType == 4 && myCards[5] > oppCards[5])
                        || myType == 6 || myType == 5) {
                    return true;
                }
                break;
            case 5:
                if (myType == 5 && myCards[7] > oppCards[7]) {
                    return true;
                }
                break;
            case 6:
                if ((myType == 6 && myCards[3] > oppCards[3])
                        || myType == 5) {
                    return true;
                }
                break;
            case -1:
                return myType != -1;
        }
        return false;
    }

    public static void clears() {
    }
}
