/*
 * A checked exception that adds no members to Exception.
 */
package app.modules;

public final class CacheException extends Exception {
}
