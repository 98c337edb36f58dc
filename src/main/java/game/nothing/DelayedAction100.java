package game.nothing;

public final class DelayedAction100 implements Action {
    private final Action next;

    DelayedAction100(final Action next) {
        this.next = next;
    }

    public final void execute() {
        AvatarMenu.getInstance().saveAvatar(100);
        this.next.execute();
    }
}
