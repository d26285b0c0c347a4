package core.repository.session

import kotlinx.coroutines.withContext

// Runs the given block on the repository's IO dispatcher.
internal suspend fun <T> NetworkSessionRepository.responseIoCoroutine(block: suspend () -> T): T {
    // withContext returns the block's result and then resumes the caller on its own dispatcher.
    return withContext(dispatchers.ioDispatcher) { block() }
}
