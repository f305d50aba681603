/*
 * Credentials of the signed-in account, which AccessChecker turns into request bodies: a backend
 * session id, an access token and a user id. Equality and hashing cover all three.
 */
package app.modules;

import app.worker.NumberUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleAccount {

   public final String session;
   public final String token;
   public final String userId;

   /** The account's id (the VK user id), the key of its cache entries and access status. */
   public final String getId() {
      return userId;
   }

   /** The signed-in account of the app: the backend session id, the VK token and user id. */
   public ModuleAccount(sylario.lkmp.Main main) {
      // Takes the session from main.guest() and the token and user id from main.auth().info. That
      // object must be an api.VkApiClient, or the cast throws ClassCastException.
      this(main.guest().getId(), ((api.VkApiClient) main.auth().info).credentials.token,
         ((api.VkApiClient) main.auth().info).credentials.userId);
   }

   public ModuleAccount(String session, String token, String userId) {
      // Only session is null-checked here. AccessChecker.buildRequest later rejects a token or
      // user id it can't use.
      Intrinsics.checkNotNullParameter(session, "session");
      this.session = session;
      this.token = token;
      this.userId = userId;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ModuleAccount)) {
         return false;
      } else {
         ModuleAccount account = (ModuleAccount)other;
         if (!Intrinsics.areEqual(this.session, account.session)) {
            return false;
         } else if (!Intrinsics.areEqual(this.token, account.token)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.userId, account.userId);
         }
      }
   }

   @Override
   public int hashCode() {
      int hash = this.session.hashCode() * 31;
      // The token's contribution comes from NumberUtils.mixHash on top of the session part.
      // userId.hashCode() is added last.
      int mixed = NumberUtils.mixHash(this.token, hash, 31);
      return this.userId.hashCode() + mixed;
   }

   @Override
   public String toString() {
      // The text contains the session and token values exactly as stored.
      return "ModuleAccount(session=" + this.session + ", token=" + this.token + ", userId=" + this.userId + ')';
   }
}
