package core.model.pelraRex

import kotlinx.serialization.Serializable

/**
 * Adult and child counts are required to decode; a missing garvoria count becomes null.
 */
@Serializable
data class Passengers(
  val numberOfAdults: Int,
  val numberOfChildren: Int,
  val numberOfRailcards: Int? = null
)
