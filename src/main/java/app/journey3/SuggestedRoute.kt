/*
 * Pairs a route with the kind of suggestion it came from. equals and hashCode use both fields, so
 * one route under two types gives two distinct entries in sets or maps.
 */
package app.journey3

import core.model.Route

/**
 * A [Route] together with the type of suggestion it came from.
 */
class SuggestedRoute(
    val route: Route,
    val type: RouteSuggestionType,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuggestedRoute) return false
        return route == other.route && type == other.type
    }

    override fun hashCode(): Int {
        var result = route.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String = "SuggestedRoute(route=$route, suggestionType=$type)"
}
