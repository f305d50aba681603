/*
 * Serves two roles depending on what its fields hold. Built around a MapProvider, it swaps screens
 * in the provider's map under the nav_host_fragment key, and start and stop resume or pause every
 * screen in that map and in the pendingFragments set, with started guarding against repeated
 * calls. In the receiver role host holds a Context and pendingFragments a NoisyAudioReceiver,
 * started gates NoisyAudioReceiver.run, and unregisterNoisyReceiver clears it.
 */
package app.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.collections2.ListUtils;
import app.lang.Intrinsics;
import app.observable.BaseScreen;
import app.observable.MapProvider;
import sylario.lkmp.R;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class FragmentPager {

    /**
     * host and pendingFragments are typed Object because their contents depend on the role: a
     * MapProvider and a LinkedHashSet of screens, or a Context and a NoisyAudioReceiver.
     */
    public Object host;
    public boolean started;
    public Object pendingFragments;

    public FragmentPager(final MapProvider mapProvider) {
        super();
        this.host = mapProvider;
        this.pendingFragments = new LinkedHashSet();
        Handler handler = new Handler(Looper.getMainLooper());
    }

    public FragmentPager() {
    }

    /** The flag isAllReady reads on a screen's own pager: whether it is started. */
    public boolean getDispatcher() {
        return started;
    }

    public void start() {
        // Resumes screens in the map before pending ones; each key is unboxed to int, so a
        // non-Integer key throws ClassCastException and a null key NullPointerException.
        if (!started) {
            started = true;
            for (Map.Entry entry : (Set<Map.Entry>) ((MapProvider) host).getMap().entrySet()) {
                int intValue = (int) entry.getKey();
                BaseScreen screen = (BaseScreen) entry.getValue();
                screen.resume();
            }
            Iterator<BaseScreen> screenIterator = ListUtils.toList((LinkedHashSet) pendingFragments).iterator();
            while (screenIterator.hasNext()) {
                final BaseScreen screen = screenIterator.next();
                screen.resume();
            }
        }
    }

    public void stop() {
        // Mirror of start: pauses map screens, then pending ones, and only when started was true.
        if (started) {
            started = false;
            Iterator<Map.Entry> entries = ((MapProvider) host).getMap().entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry next = entries.next();
                int intValue = (int) next.getKey();
                ((BaseScreen) next.getValue()).pause();
            }
            Iterator<BaseScreen> screenIterator = ListUtils.toList((LinkedHashSet) pendingFragments).iterator();
            while (screenIterator.hasNext()) {
                BaseScreen screen = screenIterator.next();
                screen.pause();
            }
        }
    }

    public boolean isAllReady() {
        Iterator<Map.Entry> entries = ((MapProvider) host).getMap().entrySet().iterator();
        boolean ready;
        // Stops at the first active screen that is not ready and returns false; an empty map
        // returns true. An active screen counts as ready only if its own pager is started and it
        // reports isEnabled.
        do {
            if (!entries.hasNext()) {
                return true;
            }
            Map.Entry entry = entries.next();
            ready = true;
            int key = (int) entry.getKey();
            BaseScreen screen = (BaseScreen) entry.getValue();
            // Inactive screens count as ready
            if (screen.getActive()) {
                if (screen.dispatcher.getDispatcher()) {
                    ready = screen.isEnabled();
                } else {
                    ready = false;
                }
            }
        } while (ready);
        return false;
    }

    public final void showFragment(ViewGroup container, BaseScreen fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Map fragments = ((MapProvider) host).getMap();
        // The current screen is read before put replaces it, so the old one can still be paused
        // and detached afterward.
        Object current = null;
        if (fragments.containsKey(R.id.nav_host_fragment)) {
            current = fragments.get(R.id.nav_host_fragment);
        }
        fragments.put(R.id.nav_host_fragment, fragment);
        // Showing the screen already in place skips every step; e.g. showing A then B pauses A and
        // removes its view, while showing A twice only re-puts A.
        if (current == null || current != fragment) {
            if (current != null) {
                BaseScreen target = (BaseScreen) current;
                target.pause();
                View view = target.getView();
                // A displayed screen must still have its view, otherwise checkNotNull throws.
                Intrinsics.checkNotNull(view);
                container.removeView(view);
            }
            // Inflation and binding happen only on first display, when the screen has no view yet;
            // a screen shown again reuses its view.
            if (fragment.getView() == null) {
                fragment.inflate();
                fragment.bindViews();
            }
            final View view = fragment.getView();
            Intrinsics.checkNotNull(view);
            container.addView(view);
            // When not started the screen is left paused; start resumes it later because it is now
            // in the map.
            if (this.started) {
                fragment.resume();
            }
        }
    }

    /** showFragment under the name BackgroundTask kind 16 calls it by. */
    public final void show(ViewGroup container, BaseScreen fragment) {
        showFragment(container, fragment);
    }

    public final void unregisterNoisyReceiver() {
        // Unregisters only while started, and clearing started afterward makes a second call a
        // no-op; both casts need the receiver-role contents.
        if (this.started) {
            Context context = (Context) host;
            NoisyAudioReceiver receiver = (NoisyAudioReceiver) pendingFragments;
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
