package core;

/**
 * Marks a type that is passed along to be called back; it declares no members of its own.
 */
public interface Callback {
}
