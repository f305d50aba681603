package skin

/** Marks an object that takes part in building the skinned UI (q_2 in its several kinds). */
interface SkinComponent

/** Marks an object that inflates skin layouts (q_2 kind 8). */
interface SkinInflater

/** The adapter of MiniTrackSwipe; app.player.NextIndexResolver implements it. */
interface ArtistStateHost
