/*
 * Runs one of several unrelated jobs on a target object, chosen by kind: a scroll-bottom check, a
 * task-queue drain, a stem panel refresh, artist track loading, an equalizer refresh, a module
 * phase reset, a fast-scroller fade, a drag auto-scroll step, or a playback service tick. run()
 * casts target to the type that its kind expects. Several kinds keep going by reposting this same
 * instance: the stem panel every 500 ms, the auto-scroll on each animation frame, and the queue
 * drain on the executor after a failure. The playback tick schedules its next pass through the
 * service.
 */
package app.render;

import app.audio.Equalizer2;
import app.core.StreamHelper;
import app.zalmevio.ColorMath;
import app.modules.ModuleHost;
import app.playback.MediaPlaybackService;
import app.ui.ArtistScreen;
import app.ui.StemMixPanel;

import kotlin.jvm.internal.Intrinsics;
import app.view.B_2;
import app.layout2.D_2;
import x.n0_2;
import app.layout2.v_2;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class DispatchTask implements Runnable {
    // Selects which action run() performs on target.
    public final int kind;
    /**
     * Must be of the type that the chosen kind casts to; a mismatch throws ClassCastException when
     * run() executes.
     */
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((StreamHelper) this.target).checkScrollBottom();
                break;
            case 1:
                // Runs queued tasks until none is left; a failing task hands this loop back to the executor.
                while (true) {
                    // Only picking the next task happens under the runner's monitor; running and
                    // logging happen outside the lock.
                    Q0.d_2 runner = (Q0.d_2) this.target;
                    Q0.a_2 task;
                    synchronized (runner) {
                        task = runner.c();
                    }
                    // A null task means nothing is ready, which ends this pass of run().
                    if (task == null) {
                        return;
                    }
                    Q0.c_2 queue = task.c;
                    Intrinsics.checkNotNull(queue);
                    Q0.d_2 taskRunner = (Q0.d_2) this.target;
                    // Timing is measured only when the runner's logger accepts FINE; otherwise
                    // startNanos stays -1 and is never read.
                    boolean loggable = Q0.d_2.j.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        A1.b_2 backend = queue.a.a;
                        startNanos = System.nanoTime();
                        ColorMath.logTask(task, queue, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    try {
                        Q0.d_2.a(taskRunner, task);
                    } catch (Throwable th) {
                        try {
                            ((ThreadPoolExecutor) taskRunner.a.g).execute(this);
                            throw th;
                        } finally {
                            // The failure is logged even though the exception is rethrown.
                            if (loggable) {
                                A1.b_2 backend = queue.a.a;
                                ColorMath.logTask(task, queue, "failed a run in ".concat(A.b_2.n(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        A1.b_2 backend = queue.a.a;
                        ColorMath.logTask(task, queue, "finished run in ".concat(A.b_2.n(System.nanoTime() - startNanos)));
                    }
                }
            case 2:
                // Reposts itself every 500 ms only while the dialog is showing with the vocals tab
                // selected; once either is false, the chain stops.
                StemMixPanel stemMixPanel = (StemMixPanel) this.target;
                if (stemMixPanel.dialog.isShowing() && stemMixPanel.vocalsTabSelected) {
                    stemMixPanel.refreshUi();
                    stemMixPanel.handler.postDelayed(this, 500L);
                }
                break;
            case 3:
                ArtistScreen artistScreen = (ArtistScreen) this.target;
                if (!artistScreen.loaded) {
                    View view = artistScreen.trackList;
                    if (view == null) {
                        // Reading the list before it was assigned throws Kotlin's
                        // uninitialized-property exception, naming list.
                        Intrinsics.throwUninitializedPropertyAccessException("list");
                        throw null;
                    }
                    // canScrollVertically(1) returning false means the list cannot move further
                    // down, so loadArtistTracks is called; once loaded is true, nothing is called.
                    if (!view.canScrollVertically(1)) {
                        artistScreen.loadArtistTracks();
                    }
                }
                break;
            case 4:
                ((Equalizer2) this.target).refresh();
                break;
            case 5:
                ModuleHost moduleHost = (ModuleHost) this.target;
                moduleHost.setPhase(0);
                break;
            case 6:
                v_2 fastScroller = (v_2) this.target;
                int state = fastScroller.A;
                ValueAnimator valueAnimator = fastScroller.z;
                // State 1 cancels the running animation first, and state 2 starts from its current
                // value. Any other state returns with nothing changed.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // Switches to state 3 and animates from the current animated value, which must be
                // a Float, down to 0 over 500 ms.
                fastScroller.A = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case 7:
                D_2 touchHelper = (D_2) this.target;
                if (touchHelper.c != null) {
                    // B is set to the tick's time when scrolling starts and reset to
                    // Long.MIN_VALUE when it stops, so elapsed is the milliseconds since scrolling
                    // began, or 0 when idle.
                    long currentTimeMillis = System.currentTimeMillis();
                    long scrollStart = touchHelper.B;
                    long elapsed = scrollStart != Long.MIN_VALUE ? currentTimeMillis - scrollStart : 0L;
                    RecyclerView.LayoutManager layoutManager = touchHelper.r.getLayoutManager();
                    // The Rect in A is created once and then reused on each tick for the child's
                    // decoration insets.
                    if (touchHelper.A == null) {
                        touchHelper.A = new Rect();
                    }
                    View itemView = touchHelper.c.itemView;
                    Rect rect = touchHelper.A;
                    // The manager's own list (its mRecyclerView) is the one it came from.
                    RecyclerView recyclerView = touchHelper.r;
                    if (recyclerView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        layoutManager.calculateItemDecorationsForChild(itemView, rect);
                    }
                    int scrollX;
                    if (layoutManager.canScrollHorizontally()) {
                        // left is j plus h, and scrollX first holds how far it sits past the
                        // padded, decorated start edge. For example, left 10, A.left 0 and padding
                        // 16 give -6, which is kept only when h is below 0. When h is above 0,
                        // scrollX becomes how far the right edge passes the padded end, clamped to
                        // 0. Otherwise it is 0.
                        int left = (int) (touchHelper.j + touchHelper.h);
                        scrollX = left - touchHelper.A.left - touchHelper.r.getPaddingLeft();
                        float deltaX = touchHelper.h;
                        if (!(deltaX < 0.0f) || scrollX >= 0) {
                            if (!(deltaX > 0.0f)) {
                                scrollX = 0;
                            } else {
                                scrollX = touchHelper.c.itemView.getWidth() + left + touchHelper.A.right
                                        - (touchHelper.r.getWidth() - touchHelper.r.getPaddingRight());
                                if (scrollX <= 0) {
                                    scrollX = 0;
                                }
                            }
                        }
                    } else {
                        scrollX = 0;
                    }
                    int scrollY = 0;
                    if (layoutManager.canScrollVertically()) {
                        int top = (int) (touchHelper.k + touchHelper.i);
                        // Mirrors the horizontal case: a negative top overflow is used when i is
                        // below 0, and a positive bottom overflow when i is above 0.
                        int topOverflow = top - touchHelper.A.top - touchHelper.r.getPaddingTop();
                        float deltaY = touchHelper.i;
                        if (deltaY < 0.0f && topOverflow < 0) {
                            scrollY = topOverflow;
                        } else if (deltaY > 0.0f) {
                            int bottomOverflow = touchHelper.c.itemView.getHeight() + top + touchHelper.A.bottom
                                    - (touchHelper.r.getHeight() - touchHelper.r.getPaddingBottom());
                            if (bottomOverflow > 0) {
                                scrollY = bottomOverflow;
                            }
                        }
                    }
                    // m.f receives each non-zero overflow together with the item size and elapsed
                    // time, and its result replaces the scroll amount.
                    if (scrollX != 0) {
                        RecyclerView recyclerView2 = touchHelper.r;
                        int width = touchHelper.c.itemView.getWidth();
                        touchHelper.r.getWidth();
                        scrollX = touchHelper.m.f(recyclerView2, width, scrollX, elapsed);
                    }
                    if (scrollY != 0) {
                        RecyclerView recyclerView3 = touchHelper.r;
                        int height = touchHelper.c.itemView.getHeight();
                        touchHelper.r.getHeight();
                        scrollY = touchHelper.m.f(recyclerView3, height, scrollY, elapsed);
                    }
                    // When neither axis scrolls, the start time is reset so the next drag starts
                    // from 0 elapsed. Otherwise the list scrolls, o is called on c, and pending s
                    // callbacks are removed. This task then reposts for the next frame, repeating
                    // until both amounts are 0 or c is null.
                    if (scrollX == 0 && scrollY == 0) {
                        touchHelper.B = Long.MIN_VALUE;
                    } else {
                        if (touchHelper.B == Long.MIN_VALUE) {
                            touchHelper.B = currentTimeMillis;
                        }
                        touchHelper.r.scrollBy(scrollX, scrollY);
                        n0_2 viewHolder = touchHelper.c;
                        if (viewHolder != null) {
                            touchHelper.o(viewHolder);
                        }
                        touchHelper.r.removeCallbacks(touchHelper.s);
                        View view3 = touchHelper.r;
                        Field field = B_2.a;
                        view3.postOnAnimation(this);
                    }
                }
                break;
            default:
                // Any kind other than 0 through 7 lands here.
                MediaPlaybackService mediaPlaybackService = (MediaPlaybackService) this.target;
                if (!mediaPlaybackService.destroyed) {
                    if (mediaPlaybackService.playing && mediaPlaybackService.getPlaySession().engineActive) {
                        mediaPlaybackService.updateWidgetProgress();
                    }
                    // sleepTimerMillis is a deadline on the elapsedRealtime clock, and 0 means no
                    // timer.
                    long sleepTimer = mediaPlaybackService.sleepTimerMillis;
                    if (sleepTimer != 0) {
                        // Remaining seconds, rounded up.
                        long remaining = (sleepTimer - SystemClock.elapsedRealtime() + 999) / 1000;
                        // A deadline 1500 ms ahead gives (1500+999)/1000 = 2 seconds. A passed
                        // deadline gives 0, which clears the timer and stops the play session.
                        int seconds = (int) (remaining < 0L ? 0L : remaining);
                        mediaPlaybackService.broadcastSleepTime(seconds);
                        if (seconds == 0) {
                            mediaPlaybackService.sleepTimerMillis = 0L;
                            mediaPlaybackService.getPlaySession().stop();
                        }
                    }
                    // The next tick is scheduled on every pass until the service is destroyed.
                    mediaPlaybackService.scheduleProgressTick();
                }
                break;
        }
    }

    /**
     * Takes kind as the last argument and stores kind and target as the other constructor does.
     */
    public DispatchTask(View view, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
