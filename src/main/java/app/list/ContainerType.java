/*
 * Lists the four container kinds: ALL, PLAYLIST, ALBUM and OFFLINE.
 */
package app.list;

public enum ContainerType
{
   ALL,
   PLAYLIST,
   ALBUM,
   OFFLINE
}
