/*
 * Holds two lambdas built by k1.b_2.c, each passing a spinner factory, white or colorPrimary, with
 * a modifier from w0_2.d with 24f to c3.b_2.a.
 */
package app.login.ui

import u0.w0_2

internal object SpinnerContents {

    val whiteSpinner: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        c3.b_2.a(WhiteSpinnerViewFactory, w0_2.d(androidx.compose.ui.Modifier, 24f), null, composer, 54, 4)
    }, -305656351, false)

    val primarySpinner: k1.a_2 = k1.b_2.c({ _: p0.d_2, composer: d1.j_2, _: Int ->
        c3.b_2.a(PrimarySpinnerViewFactory, w0_2.d(androidx.compose.ui.Modifier, 24f), null, composer, 54, 4)
    }, -833043549, false)
}
