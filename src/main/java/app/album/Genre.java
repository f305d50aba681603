package app.album;

/** A genre of an album (the API's genres: id, name), kept in the album's list. */
public final class Genre {
    public int id;
    public String name = "";
}
