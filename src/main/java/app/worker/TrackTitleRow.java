package app.worker;

import app.ui.WebPage;

/**
 * A Runnable posted on a view. Kind 13 (ActionLambda kind 6, on the captcha WebView): the web
 * captcha was solved and its token set as the API client's url suffix, so the captcha page
 * closes and the auth step it covered is shown again for the next request.
 */
public final class TrackTitleRow implements Runnable {
    public final int kind;
    public final Object target;

    public TrackTitleRow(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                ((WebPage) target).animateOut();
                return;
            default:
        }
    }
}
