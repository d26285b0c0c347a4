package app.util

/** A range given by its two ends, such as the start and end of a span. */
class Pair2(val first: Number, val second: Number)
