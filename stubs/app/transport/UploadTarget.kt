// Stand-in for Firebase datatransport's TransportContext (a runtime internal) under a shrunk
// name: the backend and priority an upload goes to.
package app.transport

data class UploadTarget(val backendName: String, val priority: Int)
