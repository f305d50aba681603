/*
 * Holds a UUID, an optional license URL, a required MIME type and a byte payload, and carries them
 * through a Parcel in one fixed field order. Equality compares all four fields, and hashCode keeps
 * its result in cachedHash because none of those fields can change after construction.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import app.parcel.ParcelCreator;
import app.util.Util;
import app.worker.NumberUtils;

public final class SchemeData implements Parcelable {
   public static final Parcelable.Creator<SchemeData> CREATOR = new ParcelCreator(2);
   /**
    * Zero means not yet computed, so an object whose real hash is zero recomputes it on every
    * call.
    */
   public int cachedHash;
   public final byte[] data;
   public final String licenseUrl;
   public final String mimeType;
   public final UUID uuid;

   public final int describeContents() {
      return 0;
   }

   public final boolean equals(Object other) {
      if(!(other instanceof SchemeData)) {
         return false;
      } else if(other == this) {
         return true;
      } else {
         SchemeData that = (SchemeData)other;
         return Util.areEqual(this.licenseUrl, that.licenseUrl) && Util.areEqual(this.mimeType, that.mimeType) && Util.areEqual(this.uuid, that.uuid) && Arrays.equals(this.data, that.data);
      }
   }

   public final int hashCode() {
      if(this.cachedHash == 0) {
         int result = this.uuid.hashCode() * 31;
         int licenseHash;
         if(this.licenseUrl == null) {
            licenseHash = 0;
         } else {
            licenseHash = this.licenseUrl.hashCode();
         }

         result = (result + licenseHash) * 31;
         // A null licenseUrl contributes 0, and data goes through Arrays.hashCode so arrays with
         // equal contents hash alike, matching Arrays.equals in equals.
         this.cachedHash = Arrays.hashCode(this.data) + NumberUtils.addHash(this.mimeType, result, 31);
      }

      return this.cachedHash;
   }

   /**
    * The order written here (uuid high bits, uuid low bits, licenseUrl, mimeType, data) must match
    * the reads in the Parcel constructor.
    */
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.uuid.getMostSignificantBits());
      dest.writeLong(this.uuid.getLeastSignificantBits());
      dest.writeString(this.licenseUrl);
      dest.writeString(this.mimeType);
      dest.writeByteArray(this.data);
   }

   public SchemeData(UUID uuid, String licenseUrl, String mimeType, byte[] data) {
      // Only uuid and mimeType are required; licenseUrl and data may be null.
      Objects.requireNonNull(uuid);
      this.uuid = uuid;
      this.licenseUrl = licenseUrl;
      Objects.requireNonNull(mimeType);
      this.mimeType = mimeType;
      this.data = data;
   }

   public SchemeData(Parcel source) {
      // Java evaluates arguments left to right, so the first readLong supplies the high bits as
      // writeToParcel wrote them; swapping these calls would scramble the UUID.
      this.uuid = new UUID(source.readLong(), source.readLong());
      this.licenseUrl = source.readString();
      String type = source.readString();
      int sdkInt = Util.SDK_INT;
      this.mimeType = type;
      this.data = source.createByteArray();
   }
}
