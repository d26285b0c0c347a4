package app.fragment.base;

// Compiled-form name kept from the callers, in their package (Robolectric loads no app class under kotlin.) (BaseActivity, BaseScreenFragment, ShowDialogRunnable,
// ExploreDealsStationSelectionActivity): static screen helpers of the app, not Kotlin's own class.
// Kept out of the kotlin.* packages: a test sandbox loads those apart from the app's Android classes.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import app.analytics2.ScreenName;
import app.presenter.AlertAction;
import co.uk.peldemex.screen.login.LoginPopupActivity;
import co.uk.peldemex.screen.login.SsoLoginActivity;
import core.AppPermissions;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import webview.AlertDialogsKt;

public final class e0_2 {

    /** Opens the email sign-in screen. */
    public static void n(Context context, ScreenName entryPoint, String forUserEmail,
                         boolean redirectDueToConflict, boolean shouldDisableLoyaltyScreen) {
        context.startActivity(loginIntent(new Intent(context, LoginPopupActivity.class), entryPoint,
                forUserEmail, redirectDueToConflict, shouldDisableLoyaltyScreen));
    }

    /** Opens the single sign-on screen; the two flags come in the reverse order of {@link #n}. */
    public static void o(Context context, ScreenName entryPoint, String forUserEmail,
                         boolean shouldDisableLoyaltyScreen, boolean redirectDueToConflict) {
        context.startActivity(loginIntent(new Intent(context, SsoLoginActivity.class), entryPoint,
                forUserEmail, redirectDueToConflict, shouldDisableLoyaltyScreen));
    }

    private static Intent loginIntent(Intent intent, ScreenName entryPoint, String forUserEmail,
                                      boolean redirectDueToConflict, boolean shouldDisableLoyaltyScreen) {
        if (entryPoint != null) {
            intent.putExtra("entryPoint", entryPoint.getValue());
        }
        return intent.putExtra("forUserEmail", forUserEmail)
                .putExtra("redirectDueToConflict", redirectDueToConflict)
                .putExtra("shouldDisableLoyaltyScreen", shouldDisableLoyaltyScreen);
    }

    /** Asks for the app's runtime permissions; the answer comes back with request code 0. */
    public static void q(Activity activity) {
        ActivityCompat.requestPermissions(activity, AppPermissions.INSTANCE.getREQUEST_PERMISSIONS(), 0);
    }

    /** Shows an alert dialog. */
    public static void r(Context context, String title, String message, AlertAction positive,
                         AlertAction negative, boolean cancelable, Function0<Unit> cancelHandler) {
        AlertDialogsKt.showAlertDialog(context, title, message, positive, negative, cancelable, cancelHandler);
    }
}
