package dranera

import app.config.ConfigManager
import io.ktor.http.Url

/** The web site's base URL, that a page's return path is joined to. */
internal fun ConfigManager.currentBaseUrl(): Url = Url(webBaseUrl())

/** The sign-in (SSO) page: loaded with the auth cookie, it leads to the account home. */
internal fun ConfigManager.authToken(): Url = Url(getSsoUrl())
