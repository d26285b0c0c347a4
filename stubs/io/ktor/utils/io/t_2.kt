// Stand-in for ktor's closed-channel marker under the shrunk name some files use: the cause the channel closed with, or null.
package io.ktor.utils.io

class t_2(val cause: Throwable?)
