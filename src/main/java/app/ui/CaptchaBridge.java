/*
 * Exposes one JavaScript-callable method to a WebView page and passes the captcha result string it
 * receives straight to the stored callback.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CaptchaBridge {
    public final ActionLambda callback;

    public CaptchaBridge(ActionLambda listener) {
        this.callback = listener;
    }

    @JavascriptInterface
    public final void VKCaptchaGetResult(String str) {
        Intrinsics.checkNotNullParameter(str, "result");
        ActionLambda lambda = this.callback;
        lambda.invoke(str);
    }
}
