package game.nothing;

public final class BuyGiftAction implements Action {
    private final FrameSprite entry;

    BuyGiftAction(FrameSprite e) {
        entry = e;
    }

    public final void execute() {
        // CityScreen.selectedTarget must be an Actor and entry a TextEntry, or the casts throw.
        ServerWriter.getInstance().sendUpdate(((PlayerData) CityScreen.selectedTarget).id, entry.kind, 1);
    }
}
