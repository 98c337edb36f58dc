/*
 * A command object whose execute method carries out one user action.
 */
package game.nothing;

public interface Action {
    void execute();
}
