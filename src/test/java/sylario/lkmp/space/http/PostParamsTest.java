/*
 * Checks PostParams' url-encoded body (pull), its lookup by key, its semicolon-joined device
 * string (pullAgent) and merging one params object into another.
 */
package sylario.lkmp.space.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request body of every music-API call (ApiTask) and own-backend call (SessionTracker,
 * ApiRequests): one value per name, later values replace earlier ones in place, empty access keys
 * are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class PostParamsTest {
   @Test
   public void apiBodyKeepsOneUrlEncodedValuePerNameInFirstPosition() {
      PostParams params = new PostParams();
      params.set("owner_id", -5L);
      params.set("count", 50);
      // An empty value set through setIs is left out of the body, yet getByKey returns "" for it.
      params.setIs("access_key", "");
      params.set("q", "a&b=c ё");
      params.set("access_token", "t");
      // Setting count again replaces its value but keeps its second position.
      params.set("count", 100);
      // & becomes %26, = becomes %3D, a space becomes +, and ё becomes its UTF-8 bytes %D1%91.
      assertEquals("owner_id=-5&count=100&q=a%26b%3Dc+%D1%91&access_token=t", params.pull());
      assertEquals("t", params.getByKey("access_token"));
      assertEquals("", params.getByKey("access_key"));
      assertEquals("", new PostParams().pull());
   }

   @Test
   public void backendRequestOverridesCallerFieldsAndDeviceJoinsValues() {
      PostParams device = new PostParams();
      device.set("model", "Pixel");
      device.set("sdk", 35);
      // setIs replaces model in place; pullAgent joins the values in order with ';'.
      device.setIs("model", "Pixel 9");
      assertEquals("Pixel 9;35", device.pullAgent());
      assertEquals("", new PostParams().pullAgent());

      PostParams request = new PostParams();
      request.set("session", "old");
      request.set("event", "start");
      PostParams fixed = new PostParams();
      fixed.set("v", "3");
      fixed.set("session", "s1");
      // Merging replaces session in its first position and appends v at the end.
      request.set(fixed);
      assertEquals("session=s1&event=start&v=3", request.pull());
   }
}
