package app.journey3

import app.ticket.TextFormats
import core.model.Route
import enums.EnumIds

/**
 * A [Route] together with the type of suggestion it came from.
 */
class SuggestedRoute(
    val route: Route,
    val suggestionType: Int,
) {
    /**
     * Two suggestions are equal only when both the route and the suggestion type match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuggestedRoute) return false
        return route == other.route && suggestionType == other.suggestionType
    }

    override fun hashCode(): Int {
        var result = route.hashCode()
        // The hash covers the same two fields as equals, so equal objects hash alike.
        result = 31 * result + EnumIds.hashOf(suggestionType)
        return result
    }

    override fun toString(): String = "SuggestedRoute(route=$route, suggestionType=${TextFormats.suggestionTypeName(suggestionType)})"
}
