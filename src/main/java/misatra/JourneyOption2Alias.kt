package misatra

/** The journey row model (declared as JourneyOption in JourneyOption2.kt) under the name its callers outside misatra use. */
typealias JourneyOption2 = JourneyOption
