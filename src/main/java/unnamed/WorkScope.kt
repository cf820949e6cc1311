/*
 * TaskContext is ContextChain under another name, so a lone element can be a scope's whole
 * context.
 */
package unnamed

/** The context that work started from a scope runs in. */
typealias TaskContext = ContextChain

/**
 * A scope that work is started in; its context is combined with the work's own.
 */
interface WorkScope {
    val context: TaskContext
}
