/*
 * Defines four lambdas, each wrapped once by k1.b_2.c when the object initializes. Two of them
 * build button contents: a provider logo followed by a literal label in gothamFamily. Those two
 * repeat the same node steps and differ only in drawable, text and colour. The other two hand a
 * progress view factory and a modifier built with 24f to c3.b_2.a. The grey one matches the Google
 * label's colour and the white one matches the Apple label's.
 */
package app.login.ui

import app.util.o0_2
import app.util.q0_2
import androidx.compose.ui.platform.q1_2
import androidx.compose.ui.platform.q3_2
import b1.n1_2
import b1.o3_2
import g2.p_2
import s2.y_2
import t1.s_2
import u0.j0_2
import u0.w0_2
import app.login.ui.GothamFonts.gothamFamily
import uk.co.icectoc.customer.R

internal object SignInButtons {

    // Row with the Google logo followed by the button label
    val googleButton: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        val arrangement = u0.e_2.g(16f)
        // The 16f value from u0.e_2.g and this alignment constant feed j0_2.a, and its result is
        // set through o0_2.Q below under i2.g_2.a_2.e_4.
        val verticalAlignment = o1.a_2.a_3.g
        composer.r(693286680)
        val modifier = androidx.compose.ui.Modifier
        val measurePolicy = j0_2.a(arrangement, verticalAlignment, composer)
        composer.r(-1323940314)
        // Values obtained via composer.G are cast to fixed types, so a mismatch throws
        // ClassCastException before any node step runs.
        val density = composer.G(q1_2.e_4) as b3.c_2
        val layoutDirection = composer.G(q1_2.k_3) as b3.k_2
        val viewConfiguration = composer.G(q1_2.p_3) as q3_2
        val constructor = i2.g_2.a_2.b_4
        val skippableUpdate = p_2.a(modifier)
        // Unless composer.i() is a d1.d_2, o0_2.J() runs and a NullPointerException is thrown, so
        // nothing below executes for any other type.
        if (composer.i() !is d1.d_2) {
            o0_2.J()
            throw NullPointerException()
        }
        // Create or reuse the layout node, then apply its policy and composition locals
        composer.w()
        // Only when e() is true does z get the constructor captured above; otherwise k() runs, and
        // the Q calls after x() follow in both cases.
        if (composer.e()) {
            composer.z(constructor)
        } else {
            composer.k()
        }
        composer.x()
        o0_2.Q(composer, measurePolicy, i2.g_2.a_2.e_4)
        o0_2.Q(composer, density, i2.g_2.a_2.d_4)
        o0_2.Q(composer, layoutDirection, i2.g_2.a_2.f)
        b1.b_2.d(
            0,
            skippableUpdate,
            androidx.activity.result.d_2.c(composer, viewConfiguration, i2.g_2.a_2.g, composer),
            composer,
            2058660585
        )
        n1_2.a(k2.d_2.a(R.drawable.ic_google_logo_no_background, composer), null, null, s_2.g, composer, 3128, 4)

        // The label is a string literal rather than a resource, so it is not translated; its
        // colour is doveGrey.
        o3_2.b(
            "Continue with Google", null, k2.b_2.a(R.color.doveGrey, composer), q0_2.M(14), null, y_2.w,
            gothamFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1772550, 0, 130962
        )
        // The trailing D, m, D, D sequence is identical in both rows and follows the r and w calls
        // at the top; edit them together.
        composer.D()
        composer.m()
        composer.D()
        composer.D()
    }, -1332511175, false)

    /**
     * Hands GreyProgressViewFactory and a modifier from w0_2.d with 24f to c3.b_2.a; the 54 and 4
     * match whiteProgress.
     */
    val greyProgress: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        c3.b_2.a(GreyProgressViewFactory, w0_2.d(androidx.compose.ui.Modifier, 24f), null, composer, 54, 4)
    }, -1976542, false)

    // Row with the Apple logo followed by the button label
    val appleButton: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        val arrangement = u0.e_2.g(16f)
        val verticalAlignment = o1.a_2.a_3.g
        composer.r(693286680)
        val modifier = androidx.compose.ui.Modifier
        val measurePolicy = j0_2.a(arrangement, verticalAlignment, composer)
        composer.r(-1323940314)
        val density = composer.G(q1_2.e_4) as b3.c_2
        val layoutDirection = composer.G(q1_2.k_3) as b3.k_2
        val viewConfiguration = composer.G(q1_2.p_3) as q3_2
        val constructor = i2.g_2.a_2.b_4
        val skippableUpdate = p_2.a(modifier)
        if (composer.i() !is d1.d_2) {
            o0_2.J()
            throw NullPointerException()
        }
        // Create or reuse the layout node, then apply its policy and composition locals
        composer.w()
        if (composer.e()) {
            composer.z(constructor)
        } else {
            composer.k()
        }
        composer.x()
        o0_2.Q(composer, measurePolicy, i2.g_2.a_2.e_4)
        o0_2.Q(composer, density, i2.g_2.a_2.d_4)
        o0_2.Q(composer, layoutDirection, i2.g_2.a_2.f)
        b1.b_2.d(
            0,
            skippableUpdate,
            androidx.activity.result.d_2.c(composer, viewConfiguration, i2.g_2.a_2.g, composer),
            composer,
            2058660585
        )
        // Only this drawable, the white label colour and the text below differ from googleButton.
        n1_2.a(k2.d_2.a(R.drawable.ic_apple_logo_white, composer), null, null, s_2.g, composer, 3128, 4)

        o3_2.b(
            "Continue with Apple", null, k2.b_2.a(R.color.white, composer), q0_2.M(14), null, y_2.w,
            gothamFamily, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1772550, 0, 130962
        )
        composer.D()
        composer.m()
        composer.D()
        composer.D()
    }, -1209915462, false)

    val whiteProgress: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        c3.b_2.a(WhiteProgressViewFactory, w0_2.d(androidx.compose.ui.Modifier, 24f), null, composer, 54, 4)
    }, 2019593649, false)
}
