package app.api;

import app.auth.Captcha;

/**
 * An auth call that the server answered with a captcha to solve; the login screen shows it.
 */
public class ApiException extends Exception {
    public final Captcha captcha;

    public ApiException(Captcha captcha) {
        super("captcha");
        this.captcha = captcha;
    }
}
