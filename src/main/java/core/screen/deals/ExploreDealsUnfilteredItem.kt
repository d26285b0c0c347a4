/*
 * Pairs a display name with a Boolean flag that can be changed in place.
 */
package core.screen.deals

data class ExploreDealsUnfilteredItem(@JvmField var value: Boolean, val displayName: String)
