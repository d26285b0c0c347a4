package app.sytero.alternatetrains

/** The fare-search results and the journeys and tickets chosen from them; FareSelectionState holds them. */
typealias SyteRoResultsProvider = AlternateTrainsView
