package images

/**
 * One image to show (DispatchTask kind 6): the binding of view and drawable that ImageLoader.tryApply
 * gets first; when it declines, the drawable is set directly.
 */
class ImageLoadRequest(@JvmField val binding: Any?)
