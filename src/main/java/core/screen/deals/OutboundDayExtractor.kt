/*
 * Maps a journey option to its outbound day as a non-null string.
 */
package core.screen.deals

import core.model.silverSeek.JourneyOption

object OutboundDayExtractor : (JourneyOption) -> String {
    override fun invoke(option: JourneyOption) = option.outboundDay
}
