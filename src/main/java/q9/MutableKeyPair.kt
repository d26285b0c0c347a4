package q9

/** Compiled-form name kept from its caller (app.text.style.ResultHolder): a two-part key that is overwritten and reused. */
class MutableKeyPair<A, B> {
    var first: A? = null
    var second: B? = null
}
