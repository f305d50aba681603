package app.comments

/** A Vorbis comment (key, value) as a metadata entry (ExoPlayer VorbisComment). */
typealias CommentEntry = com.google.android.exoplayer2.metadata.vorbis.VorbisComment
