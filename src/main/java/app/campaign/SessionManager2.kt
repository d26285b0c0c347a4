package app.campaign

import app.initialize.AppInfo
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

/** The feedback SDK's session: the app it runs in, its sign-in, its log and its coroutine scope. */
class SessionManager2(
    val appInfo: AppInfo,
    val authService: AuthService,
    val logger: Logger2,
    val scope: CoroutineScope,
)
