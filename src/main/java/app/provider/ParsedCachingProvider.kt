/*
 * Abstract base that only forwards storage, parser, runner context, config listener, cache key and
 * clock unchanged to CachingResponseProviderImpl.
 */
package app.provider

import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.storage.StorageProvider
import app.time.Clock

abstract class ParsedCachingProvider<T : Any, in DelegateType> constructor(
  storage: StorageProvider,
  parse: (String) -> T?,
  runnerContext: RunnerContext,
  listener: ConfigManager,
  cacheKey: String,
  clock: Clock,
) : CachingResponseProviderImpl<T, DelegateType>(storage, parse, runnerContext, listener, cacheKey, clock)
