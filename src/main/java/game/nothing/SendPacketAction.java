package game.nothing;

public final class SendPacketAction implements Action {
    private TileEntity owner;
    private final ItemData item;
    private final String name;

    SendPacketAction(TileEntity owner, ItemData itemData, String string) {
        this.owner = owner;
        this.item = itemData;
        this.name = string;
    }

    public final void execute() {
        // Tile coordinates times 24 give the effect position, so tile (3,5) becomes (72,120). The
        // label is set after the effect is queued.
        Effect effect = new Effect(2, TileEntity.getTileX(this.owner) * 24, TileEntity.getTileY(this.owner) * 24, 1, this.item.rowA);
        EffectLayer.getInstance().add(effect);
        TileEntity.setLabel(this.owner, this.name);
    }
}
