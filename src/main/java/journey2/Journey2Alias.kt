package journey2

/** The journey card model (declared as Journey in Journey2.kt) under the name its callers use. */
typealias Journey2 = Journey
