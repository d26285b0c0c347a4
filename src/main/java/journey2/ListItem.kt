/*
 * Models list rows as a sealed hierarchy of headers, stations and routes, each with its own
 * toString. StationItem and RouteItem define equality by hand: stations compare identity and
 * distance fields but ignore their category, and routes compare id and a name built from a Route
 * at construction. StationItem's distance fields are not constructor arguments, so they start null
 * and are set afterwards.
 */
package journey2

import core.model.Route

sealed class ListItem {
    data class HeaderItem(
        val title: String,
        val subtitle: String?
    ) : ListItem() {
        /**
         * A null or empty subtitle is dropped entirely, so title "Leeds" with subtitle "" gives
         * "title=Leeds", while subtitle "Nearby" gives "title=Leeds subtitle=Nearby".
         */
        override fun toString(): String {
            val subtitlePart = if (subtitle.isNullOrEmpty()) "" else " subtitle=$subtitle"
            return "title=$title$subtitlePart"
        }
    }

    class StationItem : ListItem {
        val stationId: String
        val name: String
        val crsCode: String?
        val nlcCode: String?
        var distance: Double? = null
        var formattedDistance: String? = null
        /**
         * Left out of equals and hashCode, so the same station listed under RECENT and under
         * NEARBY counts as equal.
         */
        val type: StationCategory

        constructor(
            stationId: String,
            name: String,
            crsCode: String?,
            nlcCode: String?,
            type: StationCategory
        ) {
            this.stationId = stationId
            this.name = name
            this.crsCode = crsCode
            this.nlcCode = nlcCode
            this.type = type
        }

        // type is intentionally not part of equality
        override fun equals(other: Any?): Boolean {
            // Any other type, including null, is unequal, which also makes the cast below succeed.
            if ((other is StationItem).not()) {
                return false
            }
            return stationId == (other as StationItem).stationId &&
                name == other.name &&
                crsCode == other.crsCode &&
                nlcCode == other.nlcCode &&
                distance == other.distance &&
                formattedDistance == other.formattedDistance

        }

        override fun hashCode(): Int {
            // Hashes the same six fields equals compares, in order, multiplying by 31 between
            // them; null fields contribute 0. Because distance and formattedDistance are vars,
            // setting them changes the hash, so an item already used as a hash key would stop
            // being found.
            var result = stationId?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (crsCode?.hashCode() ?: 0)
            result = 31 * result + (nlcCode?.hashCode() ?: 0)
            result = 31 * result + (distance?.hashCode() ?: 0)
            result = 31 * result + (formattedDistance?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "stationId=$stationId name=$name crsCode = $crsCode nlcCode = $nlcCode " +
                "distance = $distance formattedDistance=$formattedDistance type=$type"
        }
    }

    class RouteItem : ListItem {
        val routeId: String
        val routeName: String

        /**
         * The name is fixed when the item is built: origin "York" and destination "Leeds" give
         * "York to Leeds"; later changes to the Route are not reflected.
         */
        constructor(id: String, route: Route) {
            routeId = id
            routeName = route.origin.name + " to " + route.destination.name
        }

        override fun equals(other: Any?): Boolean {
            if (other is RouteItem) {
                return routeName == other.routeName &&
                    routeId == other.routeId
            }
            return false
        }

        /**
         * Uses only routeName, which equals also compares, so equal items always share a hash;
         * same-named routes with different ids collide but stay unequal.
         */
        override fun hashCode(): Int {
            return routeName.hashCode()
        }

        override fun toString(): String {
            return "routeId=$routeId routeName=$routeName"
        }
    }
}
