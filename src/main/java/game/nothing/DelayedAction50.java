package game.nothing;

public final class DelayedAction50 implements Action {
    private final Action next;

    DelayedAction50(final Action next) {
        this.next = next;
    }

    public final void execute() {
        AvatarMenu.getInstance().saveAvatar(50);
        this.next.execute();
    }
}
