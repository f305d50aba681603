/*
 * Holds one static ThreadLocal, so each thread sees its own value.
 */
package app.layout;

public abstract class ThreadStateHolder {
	public static final ThreadLocal threadState = new ThreadLocal();
}
