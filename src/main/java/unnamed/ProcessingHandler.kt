/*
 * Declares a marker type for items and a handler whose process suspends until the item is handled.
 */
package unnamed

/** An item a ProcessingHandler takes. */
interface ProcessingItem

/**
 * Handles each item passed to it.
 */
interface ProcessingHandler {
    suspend fun process(item: ProcessingItem)
}
