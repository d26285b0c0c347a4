/*
 * Groups three required instruction objects into one serializable value.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * Each nested type must also be serializable for this to compile.
 */
@Serializable
data class PelraRexInstructions(
    val appleWalletInstructions: AppleWalletInstructions,
    val googlePayInstructions: GooglePayInstructions,
    val genericInstructions: GenericInstructions
)
