package app.provider

import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.storage.StorageProvider
import app.time.Clock

/**
 * Keeps a response stored under [cacheKey] and hands it out parsed by [parse]; a missing or
 * unparseable response gives null.
 */
abstract class CachingResponseProviderImpl<T, in DelegateType>(
    protected val storage: StorageProvider,
    protected val parse: (String) -> T?,
    protected val runnerContext: RunnerContext,
    protected val listener: ConfigManager,
    protected val cacheKey: String,
    protected val clock: Clock,
) {
    fun getCached(): T? = storage.get(cacheKey)?.let(parse)
}
