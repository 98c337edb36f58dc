package game.nothing;

import game.nothing.main.Game;

/**
 * Yes of the house editor's "sell this item?" box: sends the sale (-66); the server's -66 removes it.
 */
public final class SellItemAction implements Action {
    private final MapTile tile;

    SellItemAction(MapTile tile) {
        this.tile = tile;
    }

    public final void execute() {
        Game.closeDialog();
        ServerRequest.getInstance().sendRemoveTile(tile);
        Game.showWaiting();
    }
}
