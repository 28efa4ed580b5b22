package ranges;

/**
 * Base of the range helpers in f_2; it adds nothing of its own.
 */
abstract class e_2 {
}
