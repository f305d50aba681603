package app.player

/**
 * The completion of live processing under the name the old stem-mix listener builds it:
 * (service, load counter of the play session, vocal level). It attaches the live mix.
 */
typealias MixCallback = app.playback.LiveMixCallback
