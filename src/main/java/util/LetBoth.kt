package util

/** Runs [block] with both values when neither is null; otherwise gives null. */
fun <A : Any, B : Any, R> letBoth(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null

@JvmName("letBothWith")
fun <A : Any, B : Any, R> A?.letBoth(second: B?, block: (A, B) -> R): R? = letBoth(this, second, block)
