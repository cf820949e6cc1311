package unnamed

/** The state's list of handlers, null while it has none. */
fun IncompleteState.nodeList(): NodeList? = list
