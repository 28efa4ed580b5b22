package game.callback;

/**
 * Marks a type that hands out a value; Provider adds the get method.
 */
public interface Source {
}
