package game.nothing;

public abstract class AbstractBoardScreen
        extends Panel {
    public int result;
}
