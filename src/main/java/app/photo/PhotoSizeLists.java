package app.photo;

import app.music.browse.PageConstants;
import java.util.ArrayList;

/** The VK photo size keys, largest first, under the name the search results read them by. */
public final class PhotoSizeLists {
    public static final ArrayList sizes = PageConstants.photoSizes;

    private PhotoSizeLists() {
    }
}
