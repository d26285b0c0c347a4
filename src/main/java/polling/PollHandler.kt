package polling

/** One piece of work that PollingManagerImpl runs on every polling cycle. */
interface PollHandler {
    fun update()
}
