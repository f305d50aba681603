package r0;

import kotlin.collections.AbstractMutableList;

/** kotlin.collections.AbstractMutableList under its shrunk name: the base of s0.c_2 (ListBuilder). */
public abstract class e_2<E> extends AbstractMutableList<E> {
    protected e_2() {
    }
}
