package n0;

import com.google.common.collect.ImmutableList;

/** Guava's ImmutableList.Builder under its shrunk name: {@code c()} is build. */
public final class A_2<E> {
    private final ImmutableList.Builder<E> builder = ImmutableList.builder();

    public final A_2<E> add(E element) {
        builder.add(element);
        return this;
    }

    public final D_2<E> c() {
        return new N_2<>(builder.build());
    }
}
