package unnamed

/** A job state that is not final. */
typealias IncompleteState = StateBase

/** A failed result or final state, with its cause. */
typealias CompletedFailure = CancelledBase

/** The state's list of handlers, null while it has none. */
fun StateBase.nodeList(): NodeList? = list
