package game.nothing;

public final class DelayedAction20 implements Action {
    private final Action next;

    DelayedAction20(final Action next) {
        this.next = next;
    }

    public final void execute() {
        AvatarMenu.getInstance().saveAvatar(20);
        this.next.execute();
    }
}
