/*
 * Shares one search form with SynorioJourneyMapper, which reads it on every call.
 */
package app.sytero.synorio

import app.fare.search.SyteRoQuery

class SearchFormHolder(
    val searchForm: SyteRoQuery
)
