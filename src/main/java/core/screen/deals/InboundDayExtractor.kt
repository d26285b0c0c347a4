/*
 * Maps a journey option to its inbound day, which may be null.
 */
package core.screen.deals

import core.model.silverSeek.JourneyOption

object InboundDayExtractor : (JourneyOption) -> String? {
    override fun invoke(option: JourneyOption) = option.inboundDay
}
