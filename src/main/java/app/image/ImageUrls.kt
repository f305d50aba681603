@file:JvmName("ImageUrls")

package app.image

import app.welritia.util.LkmpUtils

/** The url of an image asked at a size (the loader reads the size fragment); "" without an image. */
fun pickImageUrl(size: Int, url: String?): String =
    if (url.isNullOrEmpty()) "" else LkmpUtils.withImageSize(size, url)
