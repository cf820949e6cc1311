package unnamed;

/**
 * A coroutine dispatcher: where resumed coroutines run.
 */
public class Dispatcher {
}
