package app.util

// A leg's live status code from the feed: 0 no report, 1 not started, 2 running, 3 finished.

fun Int.isNotStarted(): Boolean = this == 1

fun Int.isRunning(): Boolean = this == 2

fun Int.isFinished(): Boolean = this == 3
