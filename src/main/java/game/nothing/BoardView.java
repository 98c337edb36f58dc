/*
 * Draws and drives a board game on a 9-column by 10-row grid, using a `Board` model whose squares
 * sit in a 256-entry array offset by 3 on each axis. `layout` sizes cells from the screen.
 * `handleInput` moves a wrapping cursor or maps a touch to a cell, and `selectCell` picks a piece
 * or tries a move. `placeAt` applies a move given as two squares. `paint` runs each frame: it
 * slides the last moved piece over a snapshot kept in `marks`. After arrival it calls
 * `enterWaitState` to test for game end and freeze the display, then draws pieces, highlights and
 * the cursor. `paintFrame` draws the grid and its ornaments.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardView
{
    private Board board;
    /**
     * Set to 1 by `placeAt`, 2 by `enterWaitState` (pieces drawn from `marks`, selection blocked)
     * and 3 by `checkGameOver`; `processTurn` acts only in 0.
     */
    public volatile int phase;
    /**
     * Square chosen as a move source by `selectCell`, 0 when none is chosen.
     */
    private int lastCell;
    /**
     * Encoded move last made; `paint` reads its source and target for the slide and the
     * highlights.
     */
    private int selectedCell;
    /**
     * Grid column 0-8 and row 0-9, both wrapping; adding 3 gives the board file and rank.
     */
    private int cursorCol;
    private int cursorRow;
    private int originX;
    private int originY;
    private int yOffset;
    private int cellSize;
    private int screenWidth;
    private int boardHeight;
    private int animX;
    private int animY;
    private int spriteSize;
    private int iconSize;
    private boolean animating;
    private short blinkFrame;
    /**
     * Copy of `board.squares` taken just before a move and in `enterWaitState`, so the old layout,
     * including a piece about to be captured, stays drawn while the mover slides.
     */
    private byte marks[];
    private Image cursorImage;
    public static boolean moved;
    public static boolean flipped;
    public static boolean gameOver;
    /**
     * Source and target of the last move attempt, cast to bytes, so squares above 127 turn
     * negative; `placeAt` adds 256 to undo that. Null after a failed attempt.
     */
    public byte cellFlags[];
    /**
     * -999 means nothing is pending; 2 is a quiet move, 4 a capture and 6 a check. `paint` keeps
     * these codes past arrival so `enterWaitState` runs exactly once.
     */
    private int pendingAction;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int panelShrink;
    private int variant;

    public static void cinitclone()
    {
        flipped = false;
    }

    public BoardView()
    {
        yOffset = 7;
        panelShrink = 0;
        variant = 0;
        spriteSize = 0;
        cellFlags = null;
        pendingAction = -999;
        animating = false;
        moved = false;
        flipped = false;
        gameOver = false;
        animY = -1;
        animX = -1;
        cursorCol = 0;
        // The cursor starts on the last row.
        cursorRow = 9;
        marks = new byte[256];
        blinkFrame = 0;
        board = new Board();
        phase = 0;
        board.loadPosition(Board.positions[0]);
        ImageArchive.load(Strings.boardArchive);
        cursorImage = ImageArchive.loadImage("p");
        ImageArchive.dispose();
        layout();
    }

    /**
     * Cells are the smaller of width/9 and height/10. For example, width 240, board height 300 and
     * scale 1 give min(26,30) = 26, which is capped at 26 with variant 1 and 6-pixel corner ticks.
     * Then originX is (240-234)/2 = 3 and originY is (300-260)/2 = 20. Smaller screens get variant
     * 3 and 4-pixel ticks, with cells forced to 13 at scale 1.
     */
    public void layout()
    {
        screenWidth = Game.screenWidth;
        boardHeight = Game.canvasHeight - Game.softKeyHeight;
        cellSize = Math.min(screenWidth / 9, boardHeight / 10);
        if(cellSize >= 26 * Panel.scale)
        {
            variant = 1;
            cellSize = 26 * Panel.scale;
            iconSize = 6;
            panelShrink = 2;
        } else
        {
            iconSize = 4;
            variant = 3;
            if(Panel.scale == 1)
            {
                cellSize = 13;
            }
            panelShrink = 0;
        }
        // At scale 2 the larger sprite set is used whatever the cell size.
        if(Panel.scale == 2)
        {
            variant = 1;
        }
        // Grid lines run through cell centres, so the frame spans 8 gaps across and 9 down, plus
        // an 8-pixel border.
        panelWidth = (cellSize << 3) + 8;
        panelHeight = cellSize * 9 + 8;
        int i = cellSize * 9;
        int j = cellSize * 10;
        originX = (screenWidth - i) / 2;
        originY = (boardHeight - j) / 2;
        // The frame starts at the first cell's centre, shifted by the same -3/+3 used to place the
        // cursor image.
        panelX = originX + cellSize / 2 - 3;
        panelY = originY + cellSize / 2 + 3;
    }

    public void processTurn()
    {
        // Enters the wait state only in phase 0, and only when `sideToMove` is 0 with the view
        // flipped or non-zero with it unflipped.
        if(phase == 0 && (board.sideToMove == 0 ? flipped : !flipped))
        {
            enterWaitState();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Frames are square cells of `spriteSize` stacked vertically in one strip. The strip is 0x373,
     * or 0x374 for variant 3, and nothing is drawn while it is unloaded (frame -1).
     */
    private void drawMarker(Graphics graphics, int frame, int x, int y, int anchor)
    {
        int spriteId = 0x373;
        if(variant == 3)
        {
            spriteId = 0x374;
        }
        CachedImage sprite;
        if((sprite = Badges.get((short)spriteId)).frame != -1)
        {
            graphics.drawRegion(sprite.image, 0, frame * spriteSize, spriteSize, spriteSize, 0, x, y, anchor);
        }
    }

    public void paint(Graphics graphics)
    {
        int spriteId = 0x373;
        if(variant == 3)
        {
            spriteId = 0x374;
        }
        CachedImage sprite;
        if((sprite = Badges.get((short)spriteId)).frame != -1)
        {
            // `spriteSize` comes from the strip's width each frame, because `drawMarker` cuts
            // square frames from it.
            spriteSize = sprite.image.getWidth();
        }
        if(animating)
        {
            // Until `moved` is set, the moving piece stays drawn at its source over the snapshot,
            // and the frame ends there.
            if(!moved)
            {
                int from = Board.moveSource(selectedCell);
                int shown = flipped ? Board.flipSquare(from) : from;
                // File and rank minus 3 give the grid column and row. With cells of 26, originX 3
                // and file 7, the centre x is 3 + 4*26 + 13 = 120.
                int x = originX + (Board.fileOf(shown) - 3) * cellSize + cellSize / 2;
                int y = originY + (Board.rankOf(shown) - 3) * cellSize + cellSize / 2;
                for(int sq = 0; sq < 256; sq++)
                {
                    if(!Board.inBoard(sq) || sq == from)
                    {
                        continue;
                    }
                    byte mark;
                    if((mark = marks[sq]) <= 0)
                    {
                        continue;
                    }
                    // Values 9-15 map to sprite frames 0-6 and values above 16 map to frames 7 and
                    // up.
                    if(mark > 8 && mark < 16)
                    {
                        drawMark(mark - 9, sq, graphics);
                    }
                    if(mark > 16)
                    {
                        drawMark(mark - 0xa, sq, graphics);
                    }
                }

                int piece;
                if((piece = marks[from]) > 0)
                {
                    if(piece > 8 && piece < 16)
                    {
                        piece -= 9;
                    }
                    if(piece > 16)
                    {
                        piece -= 0xa;
                    }
                }
                drawMarker(graphics, piece, x + 1, y + 1 + yOffset, 3);
                return;
            }
            int from = Board.moveSource(selectedCell);
            int to = Board.moveTarget(selectedCell);
            int shownFrom = flipped ? Board.flipSquare(from) : from;
            int fromX = originX + (Board.fileOf(shownFrom) - 3) * cellSize;
            int fromY = originY + (Board.rankOf(shownFrom) - 3) * cellSize;
            int shownTo = flipped ? Board.flipSquare(to) : to;
            int toX = originX + (Board.fileOf(shownTo) - 3) * cellSize;
            int toY = originY + (Board.rankOf(shownTo) - 3) * cellSize;
            // -1 means the slide has not started, so the first animated frame seeds it from the
            // source cell's corner.
            if(animX == -1)
            {
                animX = fromX;
                animY = fromY;
            }
            int kind;
            // The piece now on the target, read from the live board, is reduced to a kind of 0-6
            // for either side: 9-15 minus 9, 17-23 minus 17.
            if((kind = board.squares[to]) > 8 && kind < 16)
            {
                kind -= 9;
            }
            if(kind > 16)
            {
                kind -= 0x11;
            }
            // slide the moving piece a quarter cell per frame toward its target
            switch(kind)
            {
            // Each axis moves a quarter cell per frame and snaps to the target when the next step
            // would reach it. With cells of 26 the step is 6, so a 52-pixel move takes eight steps
            // and a snap on the ninth frame.
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
                if(fromX < toX)
                {
                    if(animX + cellSize / 4 < toX)
                    {
                        animX += cellSize / 4;
                    } else
                    {
                        animX = toX;
                    }
                } else
                if(fromX > toX)
                {
                    if(animX - cellSize / 4 > toX)
                    {
                        animX -= cellSize / 4;
                    } else
                    {
                        animX = toX;
                    }
                }
                if(fromY < toY)
                {
                    if(animY + cellSize / 4 < toY)
                    {
                        animY += cellSize / 4;
                    } else
                    {
                        animY = toY;
                    }
                } else
                if(fromY > toY)
                {
                    if(animY - cellSize / 4 > toY)
                    {
                        animY -= cellSize / 4;
                    } else
                    {
                        animY = toY;
                    }
                }
                break;

            case 3:
                // the longer axis moves at double speed
                if(Math.abs(toX - fromX) < Math.abs(toY - fromY))
                {
                    if(fromX < toX)
                    {
                        if(animX + cellSize / 4 < toX)
                        {
                            animX += cellSize / 4;
                        } else
                        {
                            animX = toX;
                        }
                    } else
                    if(fromX > toX)
                    {
                        if(animX - cellSize / 4 > toX)
                        {
                            animX -= cellSize / 4;
                        } else
                        {
                            animX = toX;
                        }
                    }
                    if(fromY < toY)
                    {
                        if(animY + cellSize / 4 < toY)
                        {
                            animY += cellSize / 4 << 1;
                        } else
                        {
                            animY = toY;
                        }
                    } else
                    if(fromY > toY)
                    {
                        if(animY - cellSize / 4 > toY)
                        {
                            animY -= cellSize / 4 << 1;
                        } else
                        {
                            animY = toY;
                        }
                    }
                } else
                {
                    if(fromX < toX)
                    {
                        if(animX + cellSize / 4 < toX)
                        {
                            animX += cellSize / 4 << 1;
                        } else
                        {
                            animX = toX;
                        }
                    } else
                    if(fromX > toX)
                    {
                        if(animX - cellSize / 4 > toX)
                        {
                            animX -= cellSize / 4 << 1;
                        } else
                        {
                            animX = toX;
                        }
                    }
                    if(fromY < toY)
                    {
                        if(animY + cellSize / 4 < toY)
                        {
                            animY += cellSize / 4;
                        } else
                        {
                            animY = toY;
                        }
                    } else
                    if(fromY > toY)
                    {
                        if(animY - cellSize / 4 > toY)
                        {
                            animY -= cellSize / 4;
                        } else
                        {
                            animY = toY;
                        }
                    }
                }
                break;

            default:
                break;
            }
            // Every snapshot piece except the source is redrawn, so a captured piece stays visible
            // on the target until the mover arrives.
            for(int sq = 0; sq < 256; sq++)
            {
                if(!Board.inBoard(sq) || sq == from)
                {
                    continue;
                }
                byte mark;
                if((mark = marks[sq]) <= 0)
                {
                    continue;
                }
                if(mark > 8 && mark < 16)
                {
                    drawMark(mark - 9, sq, graphics);
                }
                if(mark > 16)
                {
                    drawMark(mark - 0xa, sq, graphics);
                }
            }

            int piece;
            if((piece = marks[from]) > 0)
            {
                if(piece > 8 && piece < 16)
                {
                    piece -= 9;
                }
                if(piece > 16)
                {
                    piece -= 0xa;
                }
            }
            // Anchor 0 (top-left) fits here because `animX` and `animY` are a cell corner, while
            // static pieces use the centred anchor 3.
            drawMarker(graphics, piece, animX + 1, animY + 1 + yOffset, 0);
            // An overlay image, 0x375 or 0x376 for variant 3, is drawn over the sliding piece.
            int overlayId = 0x375;
            if(variant == 3)
            {
                overlayId = 0x376;
            }
            CachedImage overlay;
            if((overlay = Badges.get((short)overlayId)).frame != -1)
            {
                graphics.drawImage(overlay.image, animX + 1, animY + 1 + yOffset, 0);
            }
            boolean arrived;
            if(animX == toX && animY == toY)
            {
                // Codes 2, 4 and 6 survive arrival, so the next frame takes the branch below and
                // enters the wait state once.
                if(pendingAction != 2 && pendingAction != 4 && pendingAction != 6)
                {
                    pendingAction = -999;
                }
                // -1 resets the sentinel, so the next move seeds its start again.
                animX = -1;
                animY = -1;
                animating = false;
                arrived = true;
            } else
            {
                arrived = false;
            }
            if(!arrived)
            {
                return;
            }
        } else
        if(pendingAction == 2 || pendingAction == 4 || pendingAction == 6)
        {
            enterWaitState();
            pendingAction = -999;
        }
        processTurn();
        for(int sq = 0; sq < 256; sq++)
        {
            if(!Board.inBoard(sq))
            {
                continue;
            }
            byte mark;
            // During the wait phase the frozen snapshot is drawn; otherwise the live board is.
            if(phase != 2)
            {
                mark = board.squares[sq];
            } else
            {
                mark = marks[sq];
            }
            if(mark <= 0)
            {
                continue;
            }
            if(mark > 8 && mark < 16)
            {
                drawMark(mark - 9, sq, graphics);
            }
            if(mark > 16)
            {
                drawMark(mark - 0xa, sq, graphics);
            }
        }

        int srcCell = 0;
        int dstCell = 0;
        // After a move, the source gets a filled dark square (type 3) and the target a red frame
        // (type 2); otherwise a chosen source alone gets the red frame.
        if(selectedCell > 0)
        {
            srcCell = Board.moveSource(selectedCell);
            dstCell = Board.moveTarget(selectedCell);
            drawCellIcon(graphics, (short)3, srcCell);
            drawCellIcon(graphics, (short)2, dstCell);
        } else
        if(lastCell > 0)
        {
            drawCellIcon(graphics, (short)2, lastCell);
        }
        // The cursor's grid cell is turned into a square the same way `selectCell` does, mirrored
        // when flipped.
        int cursor = Board.squareAt(cursorCol + 3, cursorRow + 3);
        if(flipped)
        {
            cursor = Board.flipSquare(cursor);
        }
        // On a square with bit 16 set (when flipped) or bit 8 set (otherwise), the cursor bobs;
        // elsewhere, and always on a highlighted square, it stays still.
        if(cursor != srcCell && cursor != dstCell && cursor != lastCell)
        {
            if(flipped)
            {
                if((board.squares[cursor] & 16) == 0)
                {
                    drawCellIcon(graphics, (short)0, cursor);
                    return;
                }
                drawCellIcon(graphics, (short)1, cursor);
                return;
            }
            if((board.squares[cursor] & 8) == 0)
            {
                drawCellIcon(graphics, (short)0, cursor);
                return;
            }
            drawCellIcon(graphics, (short)1, cursor);
            return;
        }
        drawCellIcon(graphics, (short)0, cursor);
    }

    public void paintFrame(Graphics graphics)
    {
        int tx = graphics.getTranslateX();
        int ty = graphics.getTranslateY();
        // Translation is cancelled so all frame coordinates are absolute screen pixels.
        graphics.translate(-tx, -ty);
        // Each line is drawn twice: first in the light colour shifted one pixel right and down,
        // then in the dark colour on top.
        for(int layer = 1; layer >= 0; layer--)
        {
            int inset = 0;
            if(layer == 0)
            {
                graphics.setColor(0x652a04);
                inset = 1;
            } else
            {
                graphics.setColor(0xcc760f);
            }
            graphics.drawRect(panelX + layer, panelY + layer, panelWidth - panelShrink, panelHeight - panelShrink);
            graphics.drawRect(panelX + 1 + layer, panelY + 1 + layer, (panelWidth - 1 - panelShrink) - inset, (panelHeight - 1 - panelShrink) - inset);
            // Only the two outer edges cross the middle band between rows 4 and 5; the inner
            // columns below are 4 cells long and stop at it.
            graphics.fillRect(panelX + 3 + layer, panelY + 3 + 4 * cellSize, 1, cellSize);
            graphics.fillRect(panelX + 3 + layer + 8 * cellSize, panelY + 3 + 4 * cellSize, 1, cellSize);
            // Each half has 9 columns and 5 rows, and the second half starts 5 cells lower.
            for(int half = 0; half < 2; half++)
            {
                for(int col = 0; col < 9; col++)
                {
                    graphics.fillRect(panelX + 3 + layer + col * cellSize, panelY + 3 + layer + half * 5 * cellSize, 1, cellSize << 2);
                }

                for(int row = 0; row < 5; row++)
                {
                    graphics.fillRect(panelX + 3 + layer, panelY + 3 + layer + row * cellSize + half * 5 * cellSize, panelWidth - 5 - panelShrink, 1);
                }

            }

            // The clip keeps corner ticks at the outermost columns from spilling past the frame.
            graphics.setClip(panelX + 3, 0, panelWidth - 6, panelHeight);
            // The layer term also picks the row: pass 1 marks row 6 and pass 0 marks row 3, at
            // columns 0, 2, 4, 6 and 8. The same split applies to the ornaments below.
            for(int pos = 0; pos < 5; pos++)
            {
                drawCorners(graphics, panelX + 3 + (pos << 1) * cellSize, panelY + 3 + cellSize * 3 + layer * 3 * cellSize);
            }

            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // A 3x3 dot at column 4 and two diagonals over columns 3-5 mark rows 0-2 in pass 0 and
            // rows 7-9 in pass 1.
            graphics.fillRect(panelX + 2 + 4 * cellSize, panelY + 2 + cellSize + layer * 7 * cellSize, 3, 3);
            graphics.drawLine(panelX + 3 + 3 * cellSize, panelY + 3 + layer * 7 * cellSize, panelX + 3 + 5 * cellSize, panelY + 3 + 2 * cellSize + layer * 7 * cellSize);
            graphics.drawLine(panelX + 3 + 3 * cellSize, panelY + 3 + 2 * cellSize + layer * 7 * cellSize, panelX + 3 + 5 * cellSize, panelY + 3 + layer * 7 * cellSize);
            // Corner marks at columns 1 and 7 fall on row 2 in pass 0 and row 7 in pass 1.
            drawCorners(graphics, panelX + 3 + cellSize, panelY + 3 + (cellSize << 1) + layer * 5 * cellSize);
            drawCorners(graphics, panelX + 3 + cellSize + 6 * cellSize, panelY + 3 + (cellSize << 1) + layer * 5 * cellSize);
        }

    }

    /**
     * Draws four L-shaped ticks, each `iconSize` long, around the intersection at x,y, with the
     * same light-then-dark two passes as the grid.
     */
    private void drawCorners(Graphics graphics, int x, int y)
    {
        for(int layer = 1; layer >= 0; layer--)
        {
            if(layer == 0)
            {
                graphics.setColor(0x652a04);
            } else
            {
                graphics.setColor(0xcc760f);
            }
            for(int side = 0; side < 2; side++)
            {
                for(int end = 0; end < 2; end++)
                {
                    graphics.fillRect((x - 1 - iconSize) + side * (iconSize + 3) + layer, (y - 2) + (end << 2) + layer, iconSize, 1);
                    graphics.fillRect((x - 2) + (side << 2) + layer, (y - 1 - iconSize) + end * (iconSize + 3) + layer, 1, iconSize);
                }

            }

        }

    }

    /**
     * Acts on the square under the cursor. A piece of the side to move becomes the new source and
     * clears the last-move highlight. Any other square is treated as a target for `lastCell`:
     * `isLegalMove` must accept the move and `makeMove` must succeed, or a "cannot move" bubble
     * shows.
     */
    private void selectCell()
    {
        int cell = Board.squareAt(cursorCol + 3, cursorRow + 3);
        if(flipped)
        {
            cell = Board.flipSquare(cell);
        }
        if((board.squares[cell] & Board.sideMask(board.sideToMove)) != 0)
        {
            selectedCell = 0;
            lastCell = cell;
            return;
        }
        cellFlags = new byte[2];
        cellFlags[0] = (byte)lastCell;
        cellFlags[1] = (byte)cell;
        if(lastCell > 0)
        {
            int move;
            if(board.isLegalMove(move = Board.encodeMove(lastCell, cell)))
            {
                byte captured = board.squares[Board.moveTarget(move)];
                // The snapshot is taken before `makeMove` so the slide can draw the old layout.
                System.arraycopy(board.squares, 0, marks, 0, 256);
                if(board.makeMove(move))
                {
                    if(captured > 0)
                    {
                        board.markIrreversible();
                    }
                    animating = true;
                    // The move is 6 when the board reports check after it, 4 when a piece was
                    // taken, and 2 otherwise.
                    pendingAction = board.inCheck() ? 6 : captured <= 0 ? 2 : 4;
                    if(pendingAction == 6)
                    {
                        RoomScreen.showBubble(Strings.checkWarning, 65, -1);
                    }
                    lastCell = 0;
                    selectedCell = move;
                    return;
                }
                RoomScreen.showBubble(Strings.cannotMove, 65, -1);
            }
        }
        RoomScreen.showBubble(Strings.cannotMove, 65, -1);
        cellFlags = null;
    }

    /**
     * Type 0 draws the cursor image; type 1 bobs it 3 pixels down for 3 of every 6 calls; type 2
     * draws a red double frame; type 3 fills a centred half-cell square. Anchor 20 is TOP|LEFT.
     */
    private void drawCellIcon(Graphics graphics, short type, int cell)
    {
        int shown = flipped ? Board.flipSquare(cell) : cell;
        int x = originX + (Board.fileOf(shown) - 3) * cellSize;
        int y = originY + (Board.rankOf(shown) - 3) * cellSize;
        switch(type)
        {
        case 0:
            graphics.drawImage(cursorImage, x + cellSize / 2 - 3, y + cellSize / 2 + yOffset, 20);
            break;

        case 1:
            // The bob counter advances only when this icon is drawn, not per frame.
            blinkFrame = (short)((blinkFrame + 1) % 6);
            if(blinkFrame < 3)
            {
                graphics.drawImage(cursorImage, x + cellSize / 2 - 3, y + cellSize / 2 + yOffset, 20);
            } else
            {
                graphics.drawImage(cursorImage, x + cellSize / 2 - 3, y + cellSize / 2 + 3 + yOffset, 20);
            }
            break;

        case 2:
            graphics.setColor(0xe20000);
            graphics.drawRect(x, y + yOffset, cellSize, cellSize);
            graphics.drawRect(x + 1, y + 1 + yOffset, cellSize - 2, cellSize - 2);
            break;

        case 3:
            graphics.setColor(0x652a04);
            graphics.fillRect(x + cellSize / 4, y + cellSize / 4 + yOffset, cellSize / 2, cellSize / 2);
            break;
        }
    }

    private void drawMark(int frame, int cell, Graphics graphics)
    {
        int shown = flipped ? Board.flipSquare(cell) : cell;
        int x = originX + (Board.fileOf(shown) - 3) * cellSize + cellSize / 2;
        int y = originY + (Board.rankOf(shown) - 3) * cellSize + cellSize / 2;
        // At a cell size of 18 the one-pixel nudge used at other sizes is skipped.
        if(cellSize == 18)
        {
            drawMarker(graphics, frame, x, y + yOffset, 3);
        } else
        {
            drawMarker(graphics, frame, x + 1, y + 1 + yOffset, 3);
        }
    }

    public boolean checkGameOver()
    {
        // Checks run in order: mate, then repetition (argument 3), then the move count reaching
        // 100. All three set phase 3, but `gameOver` is set only for mate or a repetition value
        // below -9800.
        int status = 0;
        if(board.isMate())
        {
            gameOver = true;
            phase = 3;
            return true;
        }
        if((status = board.repetitionStatus(3)) > 0)
        {
            if(board.repetitionValue(status) < -9800)
            {
                gameOver = true;
            }
            phase = 3;
            return true;
        }
        if(board.moveCount == 100)
        {
            phase = 3;
            return true;
        }
        return false;
    }

    /**
     * When the game has ended, phase stays 3 and no snapshot is taken.
     */
    private void enterWaitState()
    {
        if(checkGameOver())
        {
            return;
        }
        phase = 2;
        System.arraycopy(board.squares, 0, marks, 0, 256);
    }

    /**
     * Arguments may arrive as signed bytes, as in `cellFlags`; adding 256 maps -128..-1 back to
     * squares 128..255.
     */
    public void placeAt(int x, int y)
    {
        if(x < 0)
        {
            x += 256;
        }
        if(y < 0)
        {
            y += 256;
        }
        int move = Board.encodeMove(x, y);
        byte captured = board.squares[Board.moveTarget(move)];
        // During the slide, `paint` draws over `marks`, which here still hold the snapshot from
        // the last `enterWaitState` or `selectCell`.
        board.makeMove(move);
        if(captured > 0)
        {
            board.markIrreversible();
        }
        if(board.inCheck())
        {
            RoomScreen.showBubble(Strings.checkWarning, 65, -1);
        }
        selectedCell = move;
        phase = 1;
        if(phase == 3)
        {
            animY = 0;
        }
        animating = true;
        // `moved` lets `paint` leave the hold-at-source branch and slide the piece.
        moved = true;
    }

    public void handleInput()
    {
        // Input is ignored while a piece is sliding.
        if(animating)
        {
            return;
        }
        int dx = 0;
        int dy = 0;
        // Key 5 selects before the cursor moves this frame; keys 2, 8, 4 and 6 move it up, down,
        // left and right, and a later key in the same axis overrides an earlier one.
        if(phase != 2 && Game.keyStates[5])
        {
            selectCell();
        }
        if(Game.keyStates[2])
        {
            dy = -1;
        }
        if(Game.keyStates[8])
        {
            dy = 1;
        }
        if(Game.keyStates[4])
        {
            dx = -1;
        }
        if(Game.keyStates[6])
        {
            dx = 1;
        }
        // Adding 9 or 10 before the modulo makes -1 wrap to the last column or row.
        cursorCol = (cursorCol + dx + 9) % 9;
        cursorRow = (cursorRow + dy + 10) % 10;
        if(Game.pointerReleased && Game.dialog == null && !Game.listPanel.showing)
        {
            int extraWidth;
            int extraTop;
            if(Game.screenWidth > 200)
            {
                extraWidth = 8;
                extraTop = 8;
            } else
            {
                extraWidth = 4;
                extraTop = 4;
            }
            // The touch area is padded by half a cell on every side, plus 4 or 8 pixels depending
            // on screen width.
            if(Game.touchInRect(originX - cellSize / 2, originY + extraTop + yOffset - cellSize / 2, panelWidth + extraWidth + cellSize, panelHeight + 10 + cellSize))
            {
                // Dividing by the cell size maps the touch to a grid column and row from the board
                // origin.
                int col = (Game.pointerX - originX) / cellSize;
                int row = (Game.pointerY - originY) / cellSize;
                cursorCol = col;
                cursorRow = row;
                if(phase != 2)
                {
                    selectCell();
                    RoomScreen.instance.activate(RoomScreen.fightMenu);
                }
            }
        }
    }

    public static void clears()
    {
        flipped = false;
        moved = false;
        gameOver = false;
    }

    static
    {
        Static.regClass(0x3f);
        cinitclone();
    }
}
