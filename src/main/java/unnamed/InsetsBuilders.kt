package unnamed

/** The insets builder for API 29. */
typealias Api29Base = Impl29

/** The insets builder below API 29. */
typealias LegacyBase = BaseImpl
