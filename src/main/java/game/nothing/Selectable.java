package game.nothing;

/**
 * Something on the farm that can be chosen: a plot (GridCell) or an animal.
 */
public interface Selectable {
}
