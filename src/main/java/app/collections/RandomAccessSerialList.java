/*
 * Abstract list base whose subclasses are marked random-access and serializable.
 */
package app.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

public abstract class RandomAccessSerialList extends AbstractList implements RandomAccess, Serializable {
}
