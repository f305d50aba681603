package n0;

import com.google.common.collect.ImmutableList;

/** Guava's RegularImmutableList under its shrunk name: {@code i} is its size, {@code j} the empty list. */
public final class N_2<E> extends D_2<E> {
    public static final N_2 j = new N_2<>(ImmutableList.of());

    public final int i;

    N_2(ImmutableList<E> list) {
        super(list);
        this.i = list.size();
    }
}
