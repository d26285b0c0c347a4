// Stand-in for a Firebase internal step under a shrunk name that the first commit's copied Firebase code names (private in the served library): only the members that code calls.
package app.remoteconfig

/** Told of each Remote Config parameter read, with the config it came from. */
typealias ParameterListener = com.google.android.gms.common.util.BiConsumer<String, com.google.firebase.remoteconfig.internal.ConfigContainer>
