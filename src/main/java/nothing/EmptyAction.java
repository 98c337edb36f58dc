package nothing;

public final class EmptyAction implements Action {
    EmptyAction() {
    }

    /**
     * Has no effect; every call returns at once.
     */
    public final void execute() {
    }
}
