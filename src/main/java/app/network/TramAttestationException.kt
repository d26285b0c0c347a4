/*
 * Exception with a fixed message for a failed Tram Attestation Token check.
 */
package app.network

class TramAttestationException :
    Exception("An error occurred validating the Tram Attestation Token")
