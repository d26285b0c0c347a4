// Stand-in for a camera library's request outcome under another name: only the value the app uses.
package status

enum class RequestResult { SUCCESS }
