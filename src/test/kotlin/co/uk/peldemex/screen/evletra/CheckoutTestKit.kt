package co.uk.peldemex.screen.evletra

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.session2.AuthSessionGateway
import app.util.ComponentProvider
import co.uk.peldemex.LnerApplication
import app.booking.ui.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Shared steps of the checkout and my-tickets job tests: signing in and letting the app's work finish. */
object CheckoutTestKit {
    const val EMAIL = "alex.morgan@example.com"
    const val PASSWORD = "Passw0rd!"

    val app: LnerApplication get() = RuntimeEnvironment.getApplication() as LnerApplication

    /** Signs in through the graph's own session manager, as the sign-in screen does. */
    fun signIn() {
        val component = ComponentProvider.from(app)
        val field = (component as Any).javaClass.getDeclaredField("sessionManager\$delegate").apply { isAccessible = true }
        val sessions = (field.get(component) as Lazy<*>).value as AuthSessionGateway
        val result = runBlocking { sessions.emailLogin(EMAIL, PASSWORD, null, true) }
        assertTrue("sign-in failed: $result", result is Result.Success)
        assertTrue(component.isLoggedIn())
    }

    /** Runs the main looper until `done` holds, letting IO coroutines and the backend answer. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
