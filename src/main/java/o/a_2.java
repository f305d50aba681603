package o;

import androidx.customview.poolingcontainer.PoolingContainerListener;
import java.util.ArrayList;

/**
 * androidx.customview.poolingcontainer's PoolingContainerListenerHolder under its shrunk name:
 * the listeners kept in a view's tag; {@code a} is the list.
 */
public final class a_2 {
    public final ArrayList<PoolingContainerListener> a = new ArrayList<>();

    public final void addListener(PoolingContainerListener listener) {
        a.add(listener);
    }

    public final void removeListener(PoolingContainerListener listener) {
        a.remove(listener);
    }

    /** tells every listener, last added first, that the view left its pooling container */
    public final void onRelease() {
        for (int i = a.size() - 1; i >= 0; i--) {
            a.get(i).onRelease();
        }
    }
}
