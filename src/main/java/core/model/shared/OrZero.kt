package core.model.shared

/** A missing amount counts as zero (Pricing adds optional penny amounts with it). */
fun Int?.orZero(): Int = this ?: 0
