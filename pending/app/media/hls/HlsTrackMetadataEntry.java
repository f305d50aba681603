/*
 * Parcelable metadata entry for an HLS track that stores a group id, a name and an unmodifiable
 * list of members. writeToParcel and the Parcel constructor use the same field order: group id,
 * name, member count, then each member. Changing that order on one side only would break reading.
 * equals, hashCode and toString are computed from these fields, while applyTo, getFormatData and
 * getTrackMetadata contribute nothing.
 */
package app.media.hls;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.worker.Engine;
import app.worker.MediaMetadata2;
import R.MetadataEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HlsTrackMetadataEntry implements MetadataEntry
{
   public final String      groupId;
   public final String      name;
   public final List        members;
   public static final Parcelable.Creator<HlsTrackMetadataEntry> CREATOR = new BoundView( 0 );

   public HlsTrackMetadataEntry( final String groupId, final String name, final List members )
   {
      this.groupId = groupId;
      this.name = name;
      // Copies the caller's list before wrapping it, so later changes to that list do not reach
      // this entry; a null list throws from the ArrayList copy.
      this.members = Collections.unmodifiableList( new ArrayList( members ) );
   }

   @Override
   public final int describeContents()
   {
      return 0;
   }

   @Override
   public final void applyTo( final MediaMetadata2 metadata )
   {
   }

   @Override
   public final boolean equals( final Object o )
   {
      if ( this == o )
         return true;
      if ( o != null )
      {
         final Class class1 = o.getClass();
         if ( HlsTrackMetadataEntry.class == class1 )
         {
            final HlsTrackMetadataEntry other = (HlsTrackMetadataEntry)o;
            // TextUtils.equals treats two nulls as equal, so entries with no group id or no name
            // can still match.
            if ( TextUtils.equals( this.groupId, other.groupId )
               && TextUtils.equals( this.name, other.name )
               && this.members.equals( other.members ) )
               return true;
         }
      }
      return false;
   }

   @Override
   public final byte[] getFormatData()
   {
      return null;
   }

   @Override
   public final int hashCode()
   {
      final String groupId = this.groupId;
      int hashCode2;
      if ( groupId != null )
         hashCode2 = groupId.hashCode();
      else
         hashCode2 = 0;
      // Null strings count as 0. For example, a null group id and name with an empty member list
      // give (0 * 31 + 0) * 31 + 1 = 1, because an empty list hashes to 1.
      final int n = ( ( hashCode2 * 31 ) + ( ( this.name != null ) ? this.name.hashCode() : 0 ) ) * 31;
      return n + this.members.hashCode();
   }

   @Override
   public final Engine getTrackMetadata()
   {
      return null;
   }

   @Override
   public final String toString()
   {
      final StringBuilder sb = new StringBuilder( "HlsTrackMetadataEntry" );
      final String groupId = this.groupId;
      String suffix;
      // With no group id the name is left out as well; otherwise a null name prints as null inside
      // the brackets.
      if ( groupId != null )
      {
         final StringBuilder sb2 = new StringBuilder( " [" );
         sb2.append( groupId );
         sb2.append( ", " );
         sb2.append( this.name );
         sb2.append( "]" );
         suffix = sb2.toString();
      }
      else
         suffix = "";
      sb.append( suffix );
      return sb.toString();
   }

   @Override
   public final void writeToParcel( final Parcel parcel, final int flags )
   {
      parcel.writeString( this.groupId );
      parcel.writeString( this.name );
      final int size = this.members.size();
      parcel.writeInt( size );
      for ( int n = 0; n < size; ++n )
         parcel.writeParcelable( (Parcelable)this.members.get( n ), 0 );
   }

   public HlsTrackMetadataEntry( final Parcel parcel )
   {
      this.groupId = parcel.readString();
      this.name = parcel.readString();
      final int count = parcel.readInt();
      final ArrayList<MusicService> list = new ArrayList<MusicService>( count );
      for ( int n = 0; n < count; ++n )
         list.add( ( MusicService ) parcel.readParcelable( MusicService.class.getClassLoader() ) );
      this.members = Collections.unmodifiableList( list );
   }
}
