/*
 * Wraps an optional scheme type and an array of SchemeData entries, sorting that array by UUID
 * when the varargs constructor runs. The class itself is the comparator, with special handling for
 * Uuids.SORT_LAST. Because equals compares the arrays element by element, that sort lets lists
 * built from the same entries in a different order compare equal. In a Parcel the list travels as
 * the type string followed by a typed array.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

import app.worker.Uuids;
import app.parcel.ParcelCreator;
import app.util.Util;

public final class SchemeDataList implements Comparator, Parcelable {
   public static final Parcelable.Creator<SchemeDataList> CREATOR = new ParcelCreator(1);
   /**
    * Zero means not yet computed; a list whose real hash is zero recomputes it on each call.
    */
   public int cachedHash;
   public final String schemeType;
   public final SchemeData[] schemeDatas;
   /**
    * Both constructors set this to schemeDatas.length.
    */
   public final int schemeCount;

   public final int compare(Object first, Object second) {
      SchemeData firstData = (SchemeData)first;
      SchemeData secondData = (SchemeData)second;
      UUID lastUuid = Uuids.SORT_LAST;
      // If the first UUID is SORT_LAST, it ties with a second SORT_LAST and otherwise ranks after
      // it; in every other case UUID.compareTo decides.
      if(lastUuid.equals(firstData.uuid)) {
         return lastUuid.equals(secondData.uuid)?0:1;
      } else {
         return firstData.uuid.compareTo(secondData.uuid);
      }
   }

   public final SchemeDataList withSchemeType(String type) {
      // Returns this when the type already matches. Otherwise the new list shares the current,
      // already sorted array (copy=false), and sorting it again leaves it unchanged.
      return Util.areEqual(this.schemeType, type)?this:new SchemeDataList(type, false, this.schemeDatas);
   }

   public final int describeContents() {
      return 0;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         boolean equal = false;
         if(other != null) {
            if(this.getClass() != other.getClass()) {
               equal = false;
            } else {
               SchemeDataList that = (SchemeDataList)other;
               // Arrays.equals compares position by position using SchemeData.equals, so the sort
               // done at construction is what makes entry order irrelevant for lists built from
               // the same distinct-UUID entries.
               equal = Util.areEqual(this.schemeType, that.schemeType) && Arrays.equals(this.schemeDatas, that.schemeDatas);
            }
         }

         return equal;
      }
   }

   public final int hashCode() {
      if(this.cachedHash == 0) {
         int typeHash;
         if(this.schemeType == null) {
            typeHash = 0;
         } else {
            typeHash = this.schemeType.hashCode();
         }

         // Example: with a null schemeType, typeHash is 0, so the hash is just Arrays.hashCode of
         // the entries.
         this.cachedHash = Arrays.hashCode(this.schemeDatas) + typeHash * 31;
      }

      return this.cachedHash;
   }

   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.schemeType);
      dest.writeTypedArray(this.schemeDatas, 0);
   }

   public SchemeDataList(Parcel source) {
      this.schemeType = source.readString();
      // Entries come back in the order they were written, which was the writing list's sorted
      // order, so this constructor does not sort.
      SchemeData[] datas = (SchemeData[])source.createTypedArray(SchemeData.CREATOR);
      int sdkInt = Util.SDK_INT;
      this.schemeDatas = datas;
      this.schemeCount = this.schemeDatas.length;
   }

   public SchemeDataList(String schemeType, boolean copy, SchemeData... schemeDatas) {
      this.schemeType = schemeType;
      SchemeData[] datas = schemeDatas;
      // With copy false, the caller's array is taken as is and sorted in place below, so the
      // caller sees its own array reordered; passing true leaves the caller's array untouched.
      if(copy) {
         datas = (SchemeData[])schemeDatas.clone();
      }

      this.schemeDatas = datas;
      this.schemeCount = this.schemeDatas.length;
      Arrays.sort(this.schemeDatas, this);
   }
}
