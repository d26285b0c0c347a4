// Stand-in for a library's request subscription (compiled lambdas around a ktor request flow),
// under a shrunk name: only the members the app calls.
package app.flow

import requests.ErrorBlock
import requests.SubscribeBlock

/** A subscription to a request flow: [block] collects it, [errorBlock] takes its failure. */
class Subscription(val block: SubscribeBlock, val errorBlock: ErrorBlock)
