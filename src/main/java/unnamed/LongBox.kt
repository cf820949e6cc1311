package unnamed

import java.io.Serializable

/** A mutable long that parser handlers write into. */
class LongBox : Serializable {
    @JvmField var value: Long = 0L
}

typealias LongRef = LongBox
