package journeys

/** Optional pricing support handed to the review presenter; it calls nothing on it. */
interface PricingHelper
