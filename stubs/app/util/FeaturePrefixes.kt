// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its FeatureManager feature-to-prefix map; only the members the app calls.
package app.util

import com.facebook.internal.FeatureManager as FeatureMapping

private val prefixesByFeature = HashMap<FeatureMapping.Feature, Array<String>>()

/** Each SDK feature's class-name prefixes, filled on first use by [FeatureManager.logFeatureFromStackTrace]. */
val FeatureMapping.featurePrefixes: MutableMap<FeatureMapping.Feature, Array<String>>
    get() = prefixesByFeature
