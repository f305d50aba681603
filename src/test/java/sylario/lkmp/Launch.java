package sylario.lkmp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire leaves it out unless named): starts the stand-ins and Main as a
 * user opens the app, signed out, as a guest or as the stand-in's signed-in user
 * (-Dlkmp.start=signedout|guest|user, default signedout), lays the window out and prints the texts
 * the screen shows. README: mvn -B -q test -Dtest=Launch -Dlkmp.start=guest
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        String how = System.getProperty("lkmp.start", "signedout");
        Main main = "user".equals(how) ? SignedIn.start() : AppRun.start("guest".equals(how));
        SignedIn.layout(main);
        System.out.println("== " + how + ": " + SignedIn.screen(main).getClass().getSimpleName());
        for (String text : SignedIn.texts(main.getWindow().getDecorView())) {
            if (!text.trim().isEmpty()) {
                System.out.println(text);
            }
        }
    }
}
