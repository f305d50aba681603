/*
 * Sends a chosen sign-in method on to its next step. It also acts as the code-request callback
 * that opens the matching verification screen once a code has been sent. The public two-argument
 * constructor fixes mode 3, and that instance is the one whose perform() runs the dispatch. For
 * the sms, push and email methods, perform() builds fresh handlers with modes 0, 1 and 2 and
 * passes them to requestCode. The reply then arrives in their onSendCode. Methods that need no
 * sent code open their screen at once.
 */
package app.auth2;

import kotlin.jvm.internal.Intrinsics;
import app.auth.AuthResponse;
import app.auth.AuthResultType;
import app.auth.MethodInfo;
import app.auth.ResultCallback;
import app.player.Action;

public final class CodeRequestHandler implements ResultCallback, Action {
    public final int mode;
    public final MethodInfo info;
    public final AuthScreen screen;

    public CodeRequestHandler(MethodInfo info, AuthScreen screen) {
        this.mode = 3;
        this.info = info;
        this.screen = screen;
    }

    @Override
    public void onSendCode(AuthResponse response) {
        // Mode 0 reports SMS_CODE and mode 1 reports PUSH. Every other mode reports EMAIL_CODE,
        // including 2 and the 3 set by the two-argument constructor. Each case passes the method
        // id along.
        switch (mode) {
            case 0:
                {
                    Intrinsics.checkNotNullParameter(response, "it");
                    AuthScreen authScreen = this.screen;
                    MethodInfo info = this.info;
                    authScreen.showVerification(AuthResultType.SMS_CODE, info.id);
                    return;
                }
            case 1:
                {
                    Intrinsics.checkNotNullParameter(response, "it");
                    AuthScreen authScreen = this.screen;
                    MethodInfo info = this.info;
                    authScreen.showVerification(AuthResultType.PUSH, info.id);
                    return;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(response, "it");
                    AuthScreen authScreen = this.screen;
                    MethodInfo info = this.info;
                    authScreen.showVerification(AuthResultType.EMAIL_CODE, info.id);
                    return;
                }
        }
    }

    // Dispatches on the chosen login method type.
    @Override
    public void perform() {
        MethodInfo info = this.info;
        String type = info.type;
        String id = info.id;
        AuthScreen authScreen = this.screen;
        // A String switch throws NullPointerException when type is null. An unrecognised type
        // falls through and leaves the screen as it is.
        switch (type) {
            case "reserve_code":
                authScreen.showVerification(AuthResultType.RESERVE_CODE, id);
                return;
            case "sms":
                authScreen.api.requestCode(25, new CodeRequestHandler(authScreen, info, 0));
                return;
            case "push":
                authScreen.api.requestCode(27, new CodeRequestHandler(authScreen, info, 1));
                return;
            case "email":
                authScreen.api.requestCode(26, new CodeRequestHandler(authScreen, info, 2));
                return;
            case "codegen":
                authScreen.showVerification(AuthResultType.CODE_GEN, id);
                return;
            case "password":
                authScreen.showPasswordLogin();
                return;
            default:
                break;
        }
    }

    /**
     * Only perform() uses this constructor. The mode it receives decides which result type
     * onSendCode reports.
     */
    public CodeRequestHandler(AuthScreen screen, MethodInfo info, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.info = info;
    }
}
