/*
 * Asks the backend whether an account may process a track and keeps the latest answer in the
 * static status, which all instances share. check accepts only a lowercase hex SHA-256 and posts a
 * body from buildRequest to "/modules/access". It stores the parsed status and throws unless the
 * answer says allowed. refresh posts to "/modules/access/status" instead. Each write to status
 * happens under lock and increments generation, so refresh can tell whether another write landed
 * while its own request was in flight.
 */
package app.modules;

import android.content.Context;

import app.welritia.util.LkmpUtils;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessChecker {

   /**
    * Latest known status, read without the lock; volatile makes each newly stored object visible
    * to other threads. It stays null until the first check or refresh stores one.
    */
   public static volatile AccessStatus status;
   /**
    * Counts status writes and is guarded by lock. refresh compares the value from before its
    * request with the value after it.
    */
   public static long generation;
   public static final Object lock = new Object();
   public final Context context;

   public AccessChecker(Context context) {
      this.context = context;
   }

   /**
    * Builds the body {session, accessToken[, trackSha256]}. M0.e_2.l0 must return false for both
    * session and token, and userId must be a positive decimal with no leading zero: "42" passes,
    * while "042" and "0" fail. Otherwise it throws IllegalArgumentException. userId is only
    * validated, never sent. trackSha256 is left out when null, as refresh passes it.
    */
   public static JSONObject buildRequest(ModuleAccount account, String trackSha256) {
      try {
         if (!M0.e_2.l0(account.session)) {
            String token = account.token;
            if (!M0.e_2.l0(token)) {
               Pattern pattern = Pattern.compile("[1-9][0-9]*");
               Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
               if (pattern.matcher(account.userId).matches()) {
                  JSONObject request = new JSONObject().put("session", account.session).put("accessToken", token);
                  if (trackSha256 != null) {
                     request.put("trackSha256", trackSha256);
                  }
                  Intrinsics.checkNotNullExpressionValue(request, "apply(...)");
                  return request;
               }
            }
         }
         throw new IllegalArgumentException("Войдите в аккаунт VK");
      } catch (JSONException e) {
         throw sneakyThrow(e);
      }
   }

   /**
    * trackSha256 must be exactly 64 characters from 0-9 and a-f; an uppercase digest is rejected,
    * not normalised.
    */
   public final void check(ModuleAccount account, String trackSha256) {
      Intrinsics.checkNotNullParameter(account, "account");
      Intrinsics.checkNotNullParameter(trackSha256, "trackSha256");
      Pattern pattern = Pattern.compile("[a-f0-9]{64}");
      Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
      if (!pattern.matcher((CharSequence)trackSha256).matches()) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         JSONObject answer;
         try {
            answer = LkmpUtils.postJson(this.context, "/modules/access", buildRequest(account, trackSha256));
         } catch (TrackLimitException e) {
            synchronized (lock) {
               AccessChecker.generation++;
               status = new AccessStatus(0, e.limit, account.userId, false);
            }

            throw e;
         } catch (java.io.IOException e) {
            // Rethrown unchecked, as buildRequest does: the check declares no checked exceptions.
            throw sneakyThrow(e);
         }

         // The status is stored before the allowed test, so a refusal still updates it.
         synchronized (lock) {
            AccessChecker.generation++;
            status = TrackPcmDecoder.parseStatus(account, answer);
         }

         // A missing "allowed" key counts as false, because optBoolean defaults to false.
         if (!answer.optBoolean("allowed")) {
            throw new IllegalStateException("Нет доступа к обработке");
         }
      }
   }

   /**
    * Fetches the account's demo/premium status from "/modules/access/status" and stores it as the
    * current status, unless a newer request stored one meanwhile. Called off the main thread.
    */
   public static AccessStatus refresh(Context context, ModuleAccount account) throws java.io.IOException {
      long started;
      synchronized (lock) {
         started = generation;
      }
      // The request runs outside the lock. started was read first, so any write made during the
      // call is detected.
      AccessStatus fetched = TrackPcmDecoder.parseStatus(account, LkmpUtils.postJson(context, "/modules/access/status", buildRequest(account, null)));
      synchronized (lock) {
         // Example: started is 5 and a check finishes meanwhile, making generation 6. The test
         // fails, status keeps the check's result, and fetched is only returned.
         if (started == generation) {
            generation++;
            status = fetched;
         }
      }
      return fetched;
   }

   /** check under the name the live-processing task calls it by. */
   public final void checkAccess(ModuleAccount account, String trackSha256) {
      check(account, trackSha256);
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
