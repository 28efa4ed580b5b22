/*
 * Callback type that also hands back an object through get.
 */
package game.callback;

import core.Callback;

public interface Provider extends Source, Callback {
    Object get();
}
