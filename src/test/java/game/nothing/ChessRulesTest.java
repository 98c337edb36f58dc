package game.nothing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Chinese-chess rules of Board: red (tag 8) at ranks 9..12, black (tag 16) at ranks 3..6; files 3..11. */
public class ChessRulesTest {
    private static final int KING = 1, ADVISOR = 2, KNIGHT = 4, ROOK = 5;

    private static int sq(int file, int rank) {
        return Board.squareAt(file, rank);
    }

    private static int move(int f1, int r1, int f2, int r2) {
        return Board.encodeMove(sq(f1, r1), sq(f2, r2));
    }

    private static Board start() {
        Board b = new Board();
        b.loadPosition(Board.positions[0]);
        return b;
    }

    /** A position of {square, piece} pairs, red to move. */
    private static Board position(int... pieces) {
        byte[] squares = new byte[256];
        for (int i = 0; i < pieces.length; i += 2) {
            squares[pieces[i]] = (byte) pieces[i + 1];
        }
        Board b = new Board();
        b.loadPosition(squares);
        return b;
    }

    @Test
    public void eachPieceMovesByItsRule() {
        Board b = start();
        assertTrue(b.isLegalMove(move(7, 12, 7, 11))); // king: one step in the palace
        assertFalse(b.isLegalMove(move(7, 12, 6, 12))); // not onto its own advisor
        assertTrue(b.isLegalMove(move(6, 12, 7, 11))); // advisor: diagonal in the palace
        assertFalse(b.isLegalMove(move(6, 12, 5, 11))); // not out of it
        assertTrue(b.isLegalMove(move(5, 12, 7, 10))); // bishop: two diagonal steps
        assertTrue(b.isLegalMove(move(4, 12, 5, 10))); // knight
        assertFalse(b.isLegalMove(move(4, 12, 6, 11))); // knight with its leg blocked by the bishop
        assertTrue(b.isLegalMove(move(3, 12, 3, 10))); // rook
        assertFalse(b.isLegalMove(move(3, 12, 3, 8))); // not through its own pawn
        assertTrue(b.isLegalMove(move(4, 10, 4, 7))); // cannon moves freely
        assertTrue(b.isLegalMove(move(4, 10, 4, 3))); // and takes over exactly one screen
        assertFalse(b.isLegalMove(move(4, 10, 4, 5))); // but not without one
        assertTrue(b.isLegalMove(move(3, 9, 3, 8))); // pawn forward
        assertFalse(b.isLegalMove(move(3, 9, 4, 9))); // not sideways before the river
        assertFalse(b.isLegalMove(move(4, 3, 5, 5))); // black does not move on red's turn
        Board far = position(sq(7, 12), 8 + KING, sq(6, 3), 16 + KING, sq(5, 7), 8 + 7, sq(5, 8), 8 + 3);
        assertTrue(far.isLegalMove(move(5, 7, 6, 7))); // a pawn over the river also steps sideways
        assertFalse(far.isLegalMove(move(5, 8, 7, 6))); // a bishop never crosses the river
    }

    @Test
    public void aMoveLeavingTheKingInCheckIsRefused() {
        // the red knight shields its king from the black rook
        Board pinned = position(sq(7, 12), 8 + KING, sq(7, 11), 8 + KNIGHT, sq(7, 5), 16 + ROOK, sq(6, 3), 16 + KING);
        assertFalse(pinned.inCheck());
        assertFalse(pinned.makeMove(move(7, 11, 8, 9)));
        assertEquals(8 + KNIGHT, pinned.squares[sq(7, 11)]);
        assertEquals(0, pinned.sideToMove);
        // kings may not face each other on an open file
        Board kings = position(sq(6, 12), 8 + KING, sq(7, 3), 16 + KING, sq(3, 12), 8 + ROOK);
        assertFalse(kings.makeMove(move(6, 12, 7, 12)));
        assertTrue(kings.makeMove(move(3, 12, 3, 11)));
        assertEquals(1, kings.sideToMove);
    }

    @Test
    public void checkAndMate() {
        Board b = start();
        // red cannon to the centre, black cannon up, red advisor up, black cannon across,
        // red cannon takes the centre pawn, black cannon takes the elephant behind the advisor
        int[] game = {170 + 167 * 256, 90 + 122 * 256, 198 + 183 * 256, 122 + 121 * 256, 167 + 103 * 256, 121 + 201 * 256};
        for (int i = 0; i < game.length; i++) {
            assertFalse(b.isMate());
            assertTrue(b.isLegalMove(game[i]));
            assertTrue(b.makeMove(game[i]));
        }
        assertTrue(b.inCheck());
        assertTrue(b.isMate());
        // a check the king can step out of is no mate
        Board check = position(sq(7, 12), 8 + KING, sq(7, 5), 16 + ROOK, sq(6, 3), 16 + KING);
        assertTrue(check.inCheck());
        assertFalse(check.isMate());
        check.markIrreversible();
        assertEquals(0, check.moveCount);
    }

    @Test
    public void theThirdRepetitionIsSeen() {
        Board b = start();
        int[] there = {move(4, 12, 5, 10), move(4, 3, 5, 5), move(5, 10, 4, 12), move(5, 5, 4, 3)};
        for (int round = 0; round < 2; round++) {
            assertEquals(0, b.repetitionStatus(3));
            for (int m : there) {
                assertTrue(b.makeMove(m));
            }
        }
        int status = b.repetitionStatus(3);
        assertTrue(status > 0);
        assertEquals(0, b.repetitionValue(status)); // no perpetual check: a draw
        assertEquals(8, b.moveCount);
    }
}
