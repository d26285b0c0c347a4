package d9

/** Compiled-form name kept from its caller (app.text.style.ResultHolder): a cache that a reused key pair looks entries up in. */
interface LookupCache
