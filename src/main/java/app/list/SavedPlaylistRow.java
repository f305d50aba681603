/*
 * Value object for one saved-playlist row: the playlist, its display strings and three flags.
 * equals, hashCode and toString cover all seven fields, so equal rows always hash alike. Title and
 * detail must be non-null; playlist and photo may be null.
 */
package app.list;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.worker.NumberUtils;

public final class SavedPlaylistRow
{
   public final AudioCollection playlist;
   public final String          title;
   public final String          detail;
   public final String          photo;
   public final boolean         saved;
   public final boolean         pending;
   public final boolean library;

   /**
    * Argument order is library, saved, pending, which differs from the field declaration order, so
    * boolean arguments must be passed in that sequence.
    */
   public SavedPlaylistRow( final AudioCollection playlist,final String title, final String detail, final String photo,
                            final boolean library,final boolean saved, final boolean pending)
   {
      Intrinsics.checkNotNullParameter( title, "title" );
      Intrinsics.checkNotNullParameter( detail, "detail" );
      this.playlist = playlist;
      this.title = title;
      this.detail = detail;
      this.photo = photo;
      this.library=library;
      this.saved = saved;
      this.pending=pending;
   }

   public final String toString()
   {
      return "SavedPlaylistRow(playlist=" + this.playlist + ", title="
              + this.title + ", detail=" + this.detail + ", photo=" + this.photo + ", library="
              + this.library + ", saved=" + this.saved + ", pending="
              + this.pending + ")";
   }

   /**
    * Each field is folded in with the usual multiply-by-31 step, and each boolean adds 1231 if
    * true or 1237 if false, the same values Boolean.hashCode uses.
    */
   public final int hashCode()
   {
      // A null playlist contributes 0.
      int n = ( this.playlist == null ? 0 : this.playlist.hashCode() ) * 31;

      n = NumberUtils.hashWithSeed( this.title, n, 31 );
      n = NumberUtils.hashWithSeed( this.detail, n, 31 );
      final String photo = this.photo;
      // A null photo contributes 0; otherwise the two branches are identical. For example, if n is
      // 0 and all flags are true, the result is ((0 * 31 + 1231) * 31 + 1231) * 31 + 1231 =
      // 1222383.
      if ( photo == null )
         return ( ( ( n + 0 ) * 31 + ( this.library ? 1231 : 1237 ) ) * 31 + (
                 this.saved ? 1231 : 1237 ) ) * 31 + ( this.pending ? 1231 : 1237 );
      return ( ( ( n + photo.hashCode() ) * 31 + ( this.library ? 1231 : 1237 ) ) * 31 + (
              this.saved ? 1231 : 1237 ) ) * 31 + ( this.pending ? 1231 : 1237 );
   }

   public final boolean equals( final Object o )
   {
      if ( this == o )
         return true;
      // instanceof is used here, so the check fails for null and for objects of any other type.
      if ( !( o instanceof SavedPlaylistRow ) )
         return false;
      final SavedPlaylistRow savedPlaylistRow = (SavedPlaylistRow)o;
      return Intrinsics.areEqual(this.playlist, savedPlaylistRow.playlist)
              && Intrinsics.areEqual(this.title, savedPlaylistRow.title)
              && Intrinsics.areEqual(this.detail, savedPlaylistRow.detail)
              && Intrinsics.areEqual(this.photo, savedPlaylistRow.photo)
              && this.library == savedPlaylistRow.library
              && this.saved == savedPlaylistRow.saved
              && this.pending == savedPlaylistRow.pending;
   }
}
