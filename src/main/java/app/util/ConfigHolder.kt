package app.util

/** The configuration holders known to the platform details; none is defined yet. */
enum class ConfigHolder
