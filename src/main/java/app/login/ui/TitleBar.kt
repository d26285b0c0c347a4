/*
 * Draws a top bar in colorPrimary through b1.d_2.b, with a back icon button from TitleBarIcons
 * whose click runs the given callback. TitleBar takes the title as a lambda. TextTitleBar takes a
 * String, renders it in gothamFamily and lets the caller omit either argument through defaults.
 * Both fold per-parameter flags into dirty and call y() instead of building when the flag test and
 * h() allow. Both also register a restart lambda that calls the same function again.
 */
package app.login.ui

import app.util.i0_2
import app.util.q0_2
import b1.m1_2
import b1.o3_2
import s2.y_2
import t1.s_2
import app.login.ui.GothamFonts.gothamFamily
import uk.co.icectoc.customer.R

fun TitleBar(
    title: (d1.j_2, Int) -> Unit,
    onBackButtonTapped: () -> Unit,
    composer: d1.j_2,
    changed: Int
) {
    var dirty = changed
    val restartComposer = composer.g(-329887495)
    // Bits 0xe hold the title's flags and bits 0x70 the callback's; when the caller leaves them
    // clear, L decides, giving 4 or 2 for the title and 32 or 16 for the callback.
    if ((changed and 0xe) == 0) {
        dirty = (if (restartComposer.L(title)) 4 else 2) or changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (restartComposer.L(onBackButtonTapped)) 32 else 16)
    }
    // Example: changed is 0, L gives 2 for the title and 16 for the callback, so dirty is 18,
    // dirty and 0x5b is 18, and y() runs if h() is true. Had L given 4 for the title, dirty would
    // be 20, the masked value 16, and the full build would run.
    if ((dirty and 0x5b) == 18 && restartComposer.h()) {
        restartComposer.y()
    } else {
        val containerColor = k2.b_2.a(R.color.colorPrimary, restartComposer)
        val contentColor = s_2.c
        b1.d_2.b(
            title,
            i0_2.b0(androidx.compose.ui.Modifier, 4f, null, 30),
            k1.b_2.b(restartComposer, -72540941) { innerComposer: d1.j_2, innerChanged: Int ->
                if ((innerChanged and 0xb) == 2 && innerComposer.h()) {
                    innerComposer.y()
                } else {
                    // Remembered click handler, recreated when the callback changes
                    innerComposer.r(1157296644)
                    val callbackChanged = innerComposer.E(onBackButtonTapped)
                    var onClick = innerComposer.s()
                    // A new lambda is stored only if E reports a difference or the slot still
                    // holds androidx.compose.runtime.Composer.Empty; otherwise the stored one is reused.
                    if (callbackChanged || onClick == androidx.compose.runtime.Composer.Empty) {
                        onClick = { onBackButtonTapped() }
                        innerComposer.l(onClick)
                    }
                    innerComposer.D()
                    // The icon here is TitleBarIcons.iconForTitleBar, while TextTitleBar passes
                    // iconForTextTitleBar.
                    m1_2.a(
                        onClick as () -> Unit,
                        null,
                        false,
                        null,
                        TitleBarIcons.iconForTitleBar,
                        innerComposer,
                        24576,
                        14
                    )
                }
            },
            null,
            containerColor,
            contentColor,
            0.0f,
            restartComposer,
            (dirty and 0xe) or 0x301b0,
            72
        )
    }
    // When X() returns a scope, d is set to a lambda that calls TitleBar again with the same
    // arguments, passing changed with bit 1 set through i0_2.k0.
    val scope = restartComposer.X()
    if (scope != null) {
        scope.d = { innerComposer: d1.j_2, _: Int ->
            TitleBar(title, onBackButtonTapped, innerComposer, i0_2.k0(changed or 1))
        }
    }
}

fun TextTitleBar(
    title: String,
    onBackButtonTapped: () -> Unit,
    composer: d1.j_2,
    changed: Int,
    defaults: Int
) {
    var dirty = changed
    val restartComposer = composer.g(-429732974)
    // Defaults bit 1 sets 6 for the title without calling E; bit 2 sets 0x30 for the callback, and
    // the no-op replacement happens only in the build branch.
    if ((defaults and 1) != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (restartComposer.E(title)) 4 else 2) or changed
    }
    val backDefaulted = defaults and 2
    var onBack = onBackButtonTapped
    if (backDefaulted != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x70) == 0) {
        dirty = dirty or (if (restartComposer.L(onBackButtonTapped)) 32 else 16)
    }
    if ((dirty and 0x5b) == 18 && restartComposer.h()) {
        restartComposer.y()
    } else {
        if (backDefaulted != 0) {
            onBack = {}
        }
        val containerColor = k2.b_2.a(R.color.colorPrimary, restartComposer)
        val contentColor = s_2.c
        val modifier = i0_2.b0(androidx.compose.ui.Modifier, 4f, null, 30)
        // Copied into vals so the inner lambdas capture fixed values: titleFlags passes the
        // title's 0xe bits to the text call, and onClickTarget holds the callback after any no-op
        // swap.
        val titleFlags = dirty
        val onClickTarget = onBack
        // The flag argument is the constant 197046, equal to 0x301b0 or 6, where TitleBar forwards
        // the title's bits from dirty.
        b1.d_2.b(
            k1.b_2.b(restartComposer, 2074714710) { innerComposer: d1.j_2, innerChanged: Int ->
                if ((innerChanged and 0xb) == 2 && innerComposer.h()) {
                    innerComposer.y()
                } else {
                    o3_2.b(
                        title, null, 0L, q0_2.M(16), null, y_2.x, gothamFamily, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, innerComposer, (titleFlags and 0xe) or 0x1b0c00, 0, 130966
                    )
                }
            },
            modifier,
            k1.b_2.b(restartComposer, -1189211688) { innerComposer: d1.j_2, innerChanged: Int ->
                if ((innerChanged and 0xb) == 2 && innerComposer.h()) {
                    innerComposer.y()
                } else {
                    // Remembered click handler, recreated when the callback changes
                    innerComposer.r(1157296644)
                    val callbackChanged = innerComposer.E(onClickTarget)
                    var onClick = innerComposer.s()
                    if (callbackChanged || onClick == androidx.compose.runtime.Composer.Empty) {
                        onClick = { onClickTarget() }
                        innerComposer.l(onClick)
                    }
                    innerComposer.D()
                    m1_2.a(
                        onClick as () -> Unit,
                        null,
                        false,
                        null,
                        TitleBarIcons.iconForTextTitleBar,
                        innerComposer,
                        24576,
                        14
                    )
                }
            },
            null,
            containerColor,
            contentColor,
            0.0f,
            restartComposer,
            197046,
            72
        )
    }
    val scope = restartComposer.X()
    if (scope != null) {
        // restartBack is still the passed callback when the build was skipped, and defaults goes
        // through unchanged, so on restart a defaulted callback is swapped for the no-op again.
        val restartBack = onBack
        scope.d = { innerComposer: d1.j_2, _: Int ->
            TextTitleBar(title, restartBack, innerComposer, i0_2.k0(changed or 1), defaults)
        }
    }
}
