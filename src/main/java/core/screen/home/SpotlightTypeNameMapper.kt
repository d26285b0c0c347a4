/*
 * Maps a spotlight type to its enum name for joined debug messages.
 */
package core.screen.home

object SpotlightTypeNameMapper : Function1<SpotlightType, String> {
            override fun invoke(it: SpotlightType): String {
                return it.name
            }
        }
