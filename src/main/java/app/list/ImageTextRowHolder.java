/*
 * Row holder that looks up its image and text child views once by resource id when it is built, so
 * binding code can reuse them.
 */
package app.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.layout2.ViewHolder;

public final class ImageTextRowHolder extends ViewHolder
{
   public final ImageView image;
   public final TextView      text;

   public ImageTextRowHolder( final View view )
   {
      super( view );
      this.image = (ImageView) view.findViewById( 2131034193 );
      this.text = (TextView) view.findViewById( 2131034280 );
   }
}
