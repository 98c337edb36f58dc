/*
 * Moves the BoardScreen selection among indices 0 to 7 with the 8, 2, 6 and 4 keys. They are
 * checked in that order, so only one key applies. Each key has its own table of moves, and an
 * index missing from a table keeps its value. Example: key 8 moves 1 to 5, while 2 stays 2. Any of
 * these keys sets needsRedraw, even when the index does not change.
 */
package game.nothing;

import game.nothing.main.Game;

public final class ShiftStateAction implements Action {

    ShiftStateAction() {
    }

    public final void execute() {
        int direction;
        int mode = BoardScreen.getInstance().selectedIndex;
        if (Game.isKeyPressed(8)) {
            if (mode == 0) {
                direction = 4;
            } else if (mode == 1) {
                direction = 5;
            } else if (mode == 3) {
                direction = 6;
            } else if (mode == 5) {
                direction = 7;
            } else {
                direction = mode;
            }
            BoardScreen.getInstance().needsRedraw = true;
        } else if (Game.isKeyPressed(2)) {
            if (mode == 4) {
                direction = 0;
            } else if (mode == 5) {
                direction = 1;
            } else if (mode == 6) {
                direction = 3;
            } else if (mode == 7) {
                direction = 5;
            } else {
                direction = mode;
            }
            BoardScreen.getInstance().needsRedraw = true;
        } else if (Game.isKeyPressed(6)) {
            if (mode == 0) {
                direction = 3;
            } else if (mode == 1) {
                direction = 2;
            } else if (mode == 3) {
                direction = 1;
            } else if (mode == 4) {
                direction = 3;
            } else if (mode == 6) {
                direction = 7;
            } else {
                direction = mode;
            }
            BoardScreen.getInstance().needsRedraw = true;
        } else if (Game.isKeyPressed(4)) {
            if (mode == 1) {
                direction = 3;
            } else if (mode == 2) {
                direction = 1;
            } else if (mode == 3) {
                direction = 0;
            } else if (mode == 5) {
                direction = 3;
            } else if (mode == 6) {
                direction = 4;
            } else if (mode == 7) {
                direction = 6;
            } else {
                direction = mode;
            }
            BoardScreen.getInstance().needsRedraw = true;
        } else {
            direction = mode;
        }
        // The index is written only when needsRedraw is true. With no key pressed, direction
        // equals the current index, so a redraw already pending leaves the index unchanged.
        if (BoardScreen.getInstance().needsRedraw) {
            BoardScreen.getInstance().selectedIndex = direction;
        }
    }
}
