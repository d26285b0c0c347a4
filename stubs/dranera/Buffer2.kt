// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its buffer allocator; only the members the app calls.
package dranera

/** Makes the byte buffers of a pool. */
class Buffer2
