package game.nothing;

import java.util.Random;

/**
 * Chinese-chess rules on a 16 x 16 board: files 3..11 and ranks 3..12 are the 9 x 10 points, red
 * (side 0, tag 8) at the bottom ranks, black (side 1, tag 16) at the top. A piece is its side tag
 * plus its kind: 1 king, 2 advisor, 3 bishop, 4 knight, 5 rook, 6 cannon, 7 pawn. A move is
 * source + target * 256.
 */
public final class Board {
    public static final byte[][] positions = new byte[1][256];
    private static final int[][] keys = new int[24][256];
    private static final int sideKey;

    public byte[] squares = new byte[256];
    public int sideToMove;
    public int moveCount;
    private int[] history = new int[1024];
    private boolean[] checks = new boolean[1024];
    private int count;
    private int start;

    static {
        byte[] back = {5, 4, 3, 2, 1, 2, 3, 4, 5};
        byte[] first = positions[0];
        for (int file = 0; file < 9; file++) {
            first[squareAt(file + 3, 3)] = (byte) (16 + back[file]);
            first[squareAt(file + 3, 12)] = (byte) (8 + back[file]);
        }
        for (int file = 0; file < 9; file += 2) {
            first[squareAt(file + 3, 6)] = 16 + 7;
            first[squareAt(file + 3, 9)] = 8 + 7;
        }
        first[squareAt(4, 5)] = first[squareAt(10, 5)] = 16 + 6;
        first[squareAt(4, 10)] = first[squareAt(10, 10)] = 8 + 6;
        Random random = new Random(20);
        for (int piece = 0; piece < 24; piece++) {
            for (int sq = 0; sq < 256; sq++) {
                keys[piece][sq] = random.nextInt();
            }
        }
        sideKey = random.nextInt();
    }

    public static int moveSource(int move) {
        return move & 255;
    }

    public static int moveTarget(int move) {
        return move >> 8;
    }

    public static int encodeMove(int source, int target) {
        return source + (target << 8);
    }

    public static int squareAt(int file, int rank) {
        return file + (rank << 4);
    }

    public static int fileOf(int sq) {
        return sq & 15;
    }

    public static int rankOf(int sq) {
        return sq >> 4;
    }

    public static int flipSquare(int sq) {
        return 254 - sq;
    }

    public static boolean inBoard(int sq) {
        int file = fileOf(sq);
        int rank = rankOf(sq);
        return file >= 3 && file <= 11 && rank >= 3 && rank <= 12;
    }

    public static int sideMask(int side) {
        return 8 << side;
    }

    private static boolean inPalace(int sq, int tag) {
        int file = fileOf(sq);
        int rank = rankOf(sq);
        return file >= 6 && file <= 8 && (tag == 8 ? rank >= 10 : rank <= 5);
    }

    /** True when the square lies on the home half of the side with this tag. */
    private static boolean homeHalf(int sq, int tag) {
        return tag == 8 ? rankOf(sq) >= 8 : rankOf(sq) <= 7;
    }

    public void loadPosition(byte[] position) {
        System.arraycopy(position, 0, squares, 0, 256);
        sideToMove = 0;
        moveCount = 0;
        history[0] = hash();
        checks[0] = false;
        count = 1;
        start = 0;
    }

    private int hash() {
        int h = sideToMove == 0 ? 0 : sideKey;
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] > 0) {
                h ^= keys[squares[sq]][sq];
            }
        }
        return h;
    }

    /** Geometry of a move by the piece on source, whatever side it belongs to. */
    private boolean canReach(int source, int target) {
        int piece = squares[source];
        if (piece <= 0 || !inBoard(target) || source == target) {
            return false;
        }
        int tag = piece & 24;
        if ((squares[target] & tag) != 0) {
            return false;
        }
        int df = fileOf(target) - fileOf(source);
        int dr = rankOf(target) - rankOf(source);
        int adf = df < 0 ? -df : df;
        int adr = dr < 0 ? -dr : dr;
        switch (piece & 7) {
            case 1:
                return adf + adr == 1 && inPalace(target, tag);
            case 2:
                return adf == 1 && adr == 1 && inPalace(target, tag);
            case 3:
                return adf == 2 && adr == 2 && homeHalf(target, tag) && squares[(source + target) >> 1] == 0;
            case 4:
                if (adf == 1 && adr == 2) {
                    return squares[source + (dr > 0 ? 16 : -16)] == 0;
                }
                if (adf == 2 && adr == 1) {
                    return squares[source + (df > 0 ? 1 : -1)] == 0;
                }
                return false;
            case 5:
            case 6:
                if (df != 0 && dr != 0) {
                    return false;
                }
                int step = df > 0 ? 1 : df < 0 ? -1 : dr > 0 ? 16 : -16;
                int between = 0;
                for (int sq = source + step; sq != target; sq += step) {
                    if (squares[sq] != 0) {
                        between++;
                    }
                }
                if ((piece & 7) == 5 || squares[target] == 0) {
                    return between == 0;
                }
                return between == 1;
            case 7:
                int forward = tag == 8 ? -1 : 1;
                if (df == 0 && dr == forward) {
                    return true;
                }
                return adf == 1 && dr == 0 && !homeHalf(source, tag);
        }
        return false;
    }

    private int kingSquare(int tag) {
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] == tag + 1) {
                return sq;
            }
        }
        return -1;
    }

    /** True when the king of the side with this tag is attacked, or faces the other king. */
    private boolean kingAttacked(int tag) {
        int king = kingSquare(tag);
        if (king < 0) {
            return true;
        }
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] > 0 && (squares[sq] & tag) == 0 && canReach(sq, king)) {
                return true;
            }
        }
        int other = kingSquare(24 - tag);
        if (other >= 0 && fileOf(other) == fileOf(king)) {
            int step = other > king ? 16 : -16;
            for (int sq = king + step; sq != other; sq += step) {
                if (squares[sq] != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isLegalMove(int move) {
        int source = moveSource(move);
        return inBoard(source) && (squares[source] & sideMask(sideToMove)) != 0 && canReach(source, moveTarget(move));
    }

    /** Plays a move; a move that leaves the mover's king in check is taken back and refused. */
    public boolean makeMove(int move) {
        int source = moveSource(move);
        int target = moveTarget(move);
        byte captured = squares[target];
        squares[target] = squares[source];
        squares[source] = 0;
        if (kingAttacked(sideMask(sideToMove))) {
            squares[source] = squares[target];
            squares[target] = captured;
            return false;
        }
        sideToMove ^= 1;
        moveCount++;
        if (count == history.length) {
            System.arraycopy(history, count / 2, history, 0, count - count / 2);
            System.arraycopy(checks, count / 2, checks, 0, count - count / 2);
            count -= count / 2;
            start = 0;
        }
        history[count] = hash();
        checks[count] = inCheck();
        count++;
        return true;
    }

    /** After a capture: earlier positions cannot come back, and the move count starts again. */
    public void markIrreversible() {
        start = count - 1;
        moveCount = 0;
    }

    public boolean inCheck() {
        return kingAttacked(sideMask(sideToMove));
    }

    /** True when the side to move has no legal move. */
    public boolean isMate() {
        int tag = sideMask(sideToMove);
        for (int source = 0; source < 256; source++) {
            if ((squares[source] & tag) == 0) {
                continue;
            }
            for (int target = 0; target < 256; target++) {
                if (!canReach(source, target)) {
                    continue;
                }
                byte captured = squares[target];
                squares[target] = squares[source];
                squares[source] = 0;
                boolean safe = !kingAttacked(tag);
                squares[source] = squares[target];
                squares[target] = captured;
                if (safe) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 0 unless the current position stands for the recur-th time since the last capture; then 1,
     * plus 2 if every move of the side to move in that cycle gave check, plus 4 if every move of
     * the other side did.
     */
    public int repetitionStatus(int recur) {
        int last = count - 1;
        boolean selfChecks = true;
        boolean otherChecks = true;
        int found = 0;
        for (int k = last; k > start; k--) {
            if ((last - k) % 2 == 0) {
                otherChecks &= checks[k];
            } else {
                selfChecks &= checks[k];
                if (history[k - 1] == history[last] && ++found >= recur - 1) {
                    return 1 + (selfChecks ? 2 : 0) + (otherChecks ? 4 : 0);
                }
            }
        }
        return 0;
    }

    /** The repetition's value for the side to move: perpetual check loses, anything else draws. */
    public int repetitionValue(int status) {
        int value = 0;
        if ((status & 2) != 0) {
            value -= 10000;
        }
        if ((status & 4) != 0) {
            value += 10000;
        }
        return value;
    }
}
