/*
 * Lets a horizontal drag on a mini player row switch to the neighbouring track in the queue. Every
 * touch is intercepted, and onTouchEvent sorts each gesture into a tap, a vertical scroll or a
 * horizontal swipe. dragContent moves the first child and a lazily built preview row for the
 * neighbour, and animateSettle springs the content either back to rest or off screen. The adapter,
 * cast to NextIndexResolver, says whether a neighbour exists in a direction and is asked again at
 * each stage. Shared preferences record whether a swipe was ever committed and how many hints were
 * shown; these limit the one-per-process nudge that scheduleHint and showHint play.
 */
package sylario.lkmp.skinner;

import app.worker.TaskRunner;

import app.skin.AnimationEndListener;
import skin.ArtistStateHost;
import app.skin.BigPlayerSwipeListener;
import app.skin.DeferredAction;
import app.skin.RoundRectOutline;
import app.skin.SlideAnimationListener;
import app.skin.SwipeDispatcher;
import app.skin.SwipeSettingsSupplier;

import app.audio.AudioController;


import app.common.SynchronizedLazy;
import app.common.Triple;

import skin.view.attr.AttributeValue;

import app.player.BigPlayerController;
import app.player.NextIndexResolver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import app.album.AudioCollection;
import app.album.AudioTrack2;

import app.animation.DragEvent;

import app.collections2.ListUtils;

import app.image.ImageLoader;

import app.welritia.util.LkmpUtils;

import app.playback.MediaPlaybackService;

import sylario.lkmp.Main;

public final class MiniTrackSwipe extends FrameLayout {
    /**
     * Pixels per dp; dragContent converts the 5 dp preview corner radius with it.
     */
    public final float density;

    /**
     * Touch-down position; each move measures its deltas from here, not from the previous move
     * event.
     */
    public float downX;

    public float downY;

    /**
     * Six times the system minimum fling velocity, in px/s; animateSettle accepts a short but fast
     * release as a commit when the speed exceeds this.
     */
    public final float flingThreshold;

    /**
     * Cast to NextIndexResolver wherever it is read. resolveIndex(d) returning null means there is
     * no track in direction d, and a null adapter disables swiping to either side.
     */
    public ArtistStateHost adapter;

    /**
     * Current horizontal translation of the main child in pixels. 0 is rest, negative leans toward
     * the next track and positive toward the previous one.
     */
    public float offset;

    /**
     * Offset captured on ACTION_DOWN, so a drag that interrupts a running settle continues from
     * where the content stopped instead of jumping back to 0.
     */
    public float startOffset;

    /**
     * System touch slop in pixels; it decides when a move becomes a swipe or a vertical scroll,
     * and it is also the minimum offset a fling needs to commit.
     */
    public final float touchSlop;

    /**
     * Set once a gesture is locked as vertical; the rest of that gesture goes to the parent, and
     * its release does not count as a tap.
     */
    public boolean verticalScroll;

    /**
     * Obtained fresh on each ACTION_DOWN and recycled on up or cancel, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;

    /**
     * Lazily built preferences that hold the "learned" flag and the "hints" counter.
     */
    public final SynchronizedLazy prefs;

    /**
     * True once horizontal movement has passed the slop in the current gesture; cleared on every
     * down, up and cancel.
     */
    public boolean swiping;

    /**
     * Postponed hint tries since the last scheduleHint; showHint stops reposting when this reaches
     * 20.
     */
    public int hintAttempts;

    public final TaskRunner hintRunnable;

    /**
     * Preview row for the neighbouring track. It is built on the first drag toward an existing
     * neighbour, reused afterwards, and hidden rather than removed at rest.
     */
    public HintViews hintViews;

    /**
     * Direction whose track the preview currently shows: 1 next, -1 previous, 0 none. dragContent
     * only refills the preview when this changes.
     */
    public int swipeDirection;

    /**
     * Kept so that a touch-down or a detach can cancel the hint animation.
     */
    public ValueAnimator hintAnimator;

    /**
     * Spring started by animateSettle; it is cancelled on touch-down and before any new settle, so
     * only one spring drives the offset at a time.
     */
    public DragEvent settleAnimation;

    /**
     * Static, so it is shared by every instance in the process: once a hint has played, no
     * instance plays another until the process restarts.
     */
    public static boolean hinted;

    public MiniTrackSwipe(Context context) {
        super(context);
        this.touchSlop = (float)ViewConfiguration.get(context).getScaledTouchSlop();
        this.flingThreshold = (float)ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 6.0F;
        this.density = this.getResources().getDisplayMetrics().density;
        this.prefs = new SynchronizedLazy(new SwipeSettingsSupplier(2, context));
        // The same runner is posted by scheduleHint, reposted by showHint on each postponed try,
        // and removed on detach.
        this.hintRunnable = new TaskRunner(3, this);
    }

    /**
     * The attribute map is ignored; this constructor takes nothing from it.
     */
    public MiniTrackSwipe(Context context, Map<String, AttributeValue> attrs) {
        this(context);
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences)this.prefs.getValue();
    }

    private final View getMain() {
        // The main view is always child 0. The preview row is added later, so it never takes that
        // index.
        return this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    public final ArtistStateHost getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(ArtistStateHost adapter) {
        this.adapter = adapter;
    }

    /**
     * A hint is scheduled only if none has played this process, no swipe was ever committed, and
     * fewer than 3 hints were shown across launches. Removing the runner first keeps at most one
     * post pending when this is called repeatedly.
     */
    public final void scheduleHint() {
        if (!hinted && !this.getPrefs().getBoolean("learned", false) && this.getPrefs().getInt("hints", 0) < 3) {
            this.hintAttempts = 0;
            TaskRunner runnable = this.hintRunnable;
            this.removeCallbacks(runnable);
            this.postDelayed(runnable, 1200L);
        }

    }

    // Plays the swipe hint animation once the view is ready, otherwise retries later (at most 20 times).
    public static void showHint(MiniTrackSwipe swipe) {
        if (!hinted) {
            float width = (float)swipe.getWidth();
            Rect rect = new Rect();
            String reason;
            // Each branch records the first reason the hint cannot play yet. A null reason means
            // the view is laid out, at rest and not dragging, visible on screen, and has a next
            // track.
            if (width <= 0.0F) {
                reason = "not laid out";
            } else if (swipe.offset == 0.0F && !swipe.swiping) {
                if (swipe.isShown() && swipe.getGlobalVisibleRect(rect)) {
                    ArtistStateHost currentAdapter = swipe.adapter;
                    if (currentAdapter != null && ((NextIndexResolver)currentAdapter).resolveIndex(1) != null) {
                        reason = null;
                    } else {
                        reason = "no next track yet";
                    }
                } else {
                    reason = "not visible";
                }
            } else {
                reason = "busy";
            }

            if (reason == null) {
                Log.d("MiniTrackSwipe", "hint");
                hinted = true;
                // The count is stored before the animation runs, so an interrupted hint still
                // counts toward the limit of 3.
                swipe.getPrefs().edit().putInt("hints", swipe.getPrefs().getInt("hints", 0) + 1).apply();
                OvershootInterpolator interpolator = new OvershootInterpolator(2.5F);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.setDuration(1100L);
                // Slides to a quarter of the width toward the left, e.g. -100 px on a 400 px wide
                // view, the same direction as a swipe to the next track.
                animator.addUpdateListener(new SlideAnimationListener(swipe, -width * 0.25F, interpolator, 0));
                animator.addListener(new AnimationEndListener(swipe));
                animator.start();
                swipe.hintAnimator = animator;
                return;
            }

            Log.d("MiniTrackSwipe", "hint postponed: ".concat(reason));
            // Retries every 1.5 s. Once the limit is hit, no further hint is tried until
            // scheduleHint resets the counter.
            if (++swipe.hintAttempts < 20) {
                swipe.postDelayed(swipe.hintRunnable, 1500L);
            }
        }
    }

    /** Back to rest for a new current track: the steps finishSwipe takes after a committed swipe. */
    public final void reset() {
        // Clearing swipeDirection makes dragContent reload the preview on the next drag, because
        // the neighbouring tracks change with the new current track.
        swipeDirection = 0;
        HintViews preview = hintViews;
        if (preview != null) {
            ((LinearLayout)preview.executor).setVisibility(4);
        }
        offset = 0.0F;
        View main = getMain();
        if (main != null) {
            main.setTranslationX(0.0F);
            main.setAlpha(1.0F);
        }
    }

    // Applies a finished swipe: copies the preview into the main view, resets the offset and plays the track in that direction.
    public static void finishSwipe(boolean switched, MiniTrackSwipe swipe, int direction) {
        // With switched false the method does nothing.
        if (switched) {
            // Setting "learned" stops scheduleHint from ever scheduling another hint.
            if (!swipe.getPrefs().getBoolean("learned", false)) {
                swipe.getPrefs().edit().putBoolean("learned", true).apply();
            }

            HintViews views = swipe.hintViews;
            View main = swipe.getMain();
            // Copies the preview's drawable and texts into the main child's views, found with the
            // same depth-first search. The main view then shows the new track as soon as it snaps
            // back to offset 0.
            if (views != null && main != null) {
                Triple found = findViews(main);
                ImageView cover = (ImageView)found.first;
                TextView title = (TextView)found.second;
                TextView subtitle = (TextView)found.third;
                if (cover != null) {
                    cover.setImageDrawable(((ImageView)views.listener).getDrawable());
                }

                if (title != null) {
                    title.setText(((TextView)views.secondary).getText());
                }

                if (subtitle != null) {
                    subtitle.setText(((TextView)views.calls).getText());
                }
            }

            swipe.swipeDirection = 0;
            HintViews preview = swipe.hintViews;
            if (preview != null) {
                ((LinearLayout)preview.executor).setVisibility(4);
            }

            swipe.offset = 0.0F;
            if (main != null) {
                main.setTranslationX(0.0F);
            }

            if (main != null) {
                main.setAlpha(1.0F);
            }

            // Resolves the direction again at this point and plays that track from lastTrack's
            // collection. A missing adapter, queue, index or playback service skips playback
            // without any error.
            ArtistStateHost currentAdapter = swipe.adapter;
            if (currentAdapter != null) {
                NextIndexResolver resolver = (NextIndexResolver)currentAdapter;
                BigPlayerController controller = resolver.owner;
                AudioCollection queue = (AudioCollection)controller.viewModel.lastTrack.value;
                if (queue != null) {
                    Integer index = resolver.resolveIndex(direction);
                    if (index != null) {
                        int position = index;
                        MediaPlaybackService service = controller.main.playbackService;
                        if (service != null) {
                            service.getPlayer().play(queue.getTrack(position), queue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true sends every touch through onTouchEvent, so children never receive touches;
     * taps reach the parent through performClick instead.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // ACTION_DOWN. Cancelling both animations lets the finger catch the content where it
            // is, and startOffset records that position.
            case 0:
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.swiping = false;
                this.verticalScroll = false;
                DragEvent animation = this.settleAnimation;
                if (animation != null) {
                    animation.cancel();
                }

                ValueAnimator animator = this.hintAnimator;
                if (animator != null) {
                    animator.cancel();
                }

                this.startOffset = this.offset;
                VelocityTracker tracker = this.velocityTracker;
                // A tracker left over from an unfinished gesture is recycled before a new one is
                // obtained.
                if (tracker != null) {
                    tracker.recycle();
                }

                tracker = VelocityTracker.obtain();
                tracker.addMovement(ev);
                this.velocityTracker = tracker;
                this.setPressed(true);
                // Returning true on down is what lets this view receive the rest of the gesture.
                return true;
            // ACTION_UP.
            case 1:
                this.setPressed(false);
                if (this.swiping) {
                    VelocityTracker upTracker = this.velocityTracker;
                    if (upTracker != null) {
                        // Units of 1000 give velocity in pixels per second, the unit
                        // flingThreshold uses.
                        upTracker.computeCurrentVelocity(1000);
                    }

                    VelocityTracker velocitySource = this.velocityTracker;
                    float velocity = velocitySource != null ? velocitySource.getXVelocity() : 0.0F;
                    this.animateSettle(velocity);
                } else if (this.offset == 0.0F) {
                    if (!this.verticalScroll) {
                        ViewParent clickParent = this.getParent();
                        View parentView = null;
                        if (clickParent instanceof View) {
                            parentView = (View)clickParent;
                        }

                        if (parentView != null) {
                            parentView.performClick();
                        }
                    }
                } else {
                    this.animateSettle(0.0F);
                }

                this.swiping = false;
                VelocityTracker releasedTracker = this.velocityTracker;
                if (releasedTracker != null) {
                    releasedTracker.recycle();
                }

                this.velocityTracker = null;
                // Gives the parent back the right to intercept touches, which was taken when the
                // swipe started.
                ViewParent upParent = this.getParent();
                if (upParent != null) {
                    upParent.requestDisallowInterceptTouchEvent(false);
                }

                return true;
            // ACTION_MOVE.
            case 2:
                VelocityTracker moveTracker = this.velocityTracker;
                if (moveTracker != null) {
                    moveTracker.addMovement(ev);
                }

                float deltaX = ev.getX() - this.downX;
                float deltaY = ev.getY() - this.downY;
                // Direction lock, decided once per gesture from the total movement since down.
                // With a slop of 8, dx 12 and dy 5 start a swipe; dx 5 and dy 12 mark a vertical
                // scroll and return false.
                if (!this.swiping && !this.verticalScroll) {
                    float absDeltaX = Math.abs(deltaX);
                    float slop = this.touchSlop;
                    if (absDeltaX > slop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        this.swiping = true;
                        this.setPressed(false);
                        ViewParent moveParent = this.getParent();
                        if (moveParent != null) {
                            // Stops scrolling ancestors from taking over the gesture once it is
                            // horizontal.
                            moveParent.requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(deltaY) > slop) {
                        this.verticalScroll = true;
                        this.setPressed(false);
                        return false;
                    }
                }

                if (this.swiping) {
                    // Adds the total movement to startOffset, so startOffset -40 with deltaX -30
                    // drags to -70.
                    this.dragContent(this.startOffset + deltaX);
                    return true;
                }
                // Falls through to the final return true, so undecided moves are still consumed.
                break;
            // ACTION_CANCEL settles as a release with zero velocity.
            case 3:
                // Even on cancel, an offset beyond 30% of the width still commits in
                // animateSettle.
                this.setPressed(false);
                if (this.swiping || this.offset != 0.0F) {
                    this.animateSettle(0.0F);
                }

                this.swiping = false;
                VelocityTracker cancelTracker = this.velocityTracker;
                if (cancelTracker != null) {
                    cancelTracker.recycle();
                }

                this.velocityTracker = null;
                ViewParent cancelParent = this.getParent();
                if (cancelParent != null) {
                    cancelParent.requestDisallowInterceptTouchEvent(false);
                }

                return true;
            // Other actions, such as extra pointers, go to FrameLayout's own handling.
            default:
                return super.onTouchEvent(ev);
        }

        return true;
    }

    // Dragging left (negative offset) reveals the next track (direction 1), dragging right the previous one (-1).
    public final void dragContent(float dx) {
        // Does nothing before layout, because every fraction below divides by the width.
        float width = (float)this.getWidth();
        if (!(width <= 0.0F)) {
            // dx 0 gives direction 0, which never shows a preview.
            int direction = dx < 0.0F ? 1 : (dx > 0.0F ? -1 : 0);
            ArtistStateHost currentAdapter = this.adapter;
            boolean hasNext = direction != 0 && currentAdapter != null && ((NextIndexResolver)currentAdapter).resolveIndex(direction) != null;
            // Rubber band: with no neighbour the content moves a quarter as far, e.g. dx -80
            // becomes -20, and offset stores that damped value.
            if (direction != 0 && !hasNext) {
                dx *= 0.25F;
            }

            this.offset = dx;
            showPreview: {
                // The preview is built or refilled only when a neighbour exists and the direction
                // differs from the one already shown, so dragging on in one direction loads
                // nothing again.
                if (hasNext && direction != this.swipeDirection) {
                    HintViews views = this.hintViews;
                    if (views == null) {
                        // Builds the preview from the main child's layout. It needs a cover image
                        // and two text views; if any is missing, no preview is shown for this drag
                        // and a later drag tries again.
                        View main = this.getMain();
                        if (main != null) {
                            Triple found = findViews(main);
                            ImageView cover = (ImageView)found.first;
                            TextView title = (TextView)found.second;
                            TextView subtitle = (TextView)found.third;
                            if (cover != null && title != null && subtitle != null) {
                                ViewParent coverParent = cover.getParent();
                                View coverBox;
                                if (coverParent instanceof View) {
                                    coverBox = (View)coverParent;
                                } else {
                                    coverBox = null;
                                }

                                // The cover's parent, when it is a View, supplies the size and
                                // start margin, so a cover inside a container keeps the
                                // container's footprint.
                                if (coverBox == null) {
                                    coverBox = cover;
                                }

                                // 5 dp corner radius, e.g. 15 px at density 3.
                                float radius = 5 * this.density;
                                Context context = this.getContext();
                                ImageView previewCover = new ImageView(context);
                                previewCover.setScaleType(cover.getScaleType());
                                previewCover.setOutlineProvider(new RoundRectOutline(radius));
                                previewCover.setClipToOutline(true);
                                TextView previewTitle = copyTextStyle(this, title);
                                TextView previewSubtitle = copyTextStyle(this, subtitle);
                                Context textsContext = this.getContext();
                                LinearLayout texts = new LinearLayout(textsContext);
                                // A vertical column, centred vertically, holding the title over
                                // the subtitle; the subtitle keeps its original top margin.
                                texts.setOrientation(1);
                                texts.setGravity(16);
                                texts.addView(previewTitle, new LinearLayout.LayoutParams(-1, -2));
                                LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
                                ViewGroup.LayoutParams subtitleLayout = subtitle.getLayoutParams();
                                ViewGroup.MarginLayoutParams subtitleMargins;
                                if (subtitleLayout instanceof ViewGroup.MarginLayoutParams) {
                                    subtitleMargins = (ViewGroup.MarginLayoutParams)subtitleLayout;
                                } else {
                                    subtitleMargins = null;
                                }

                                subtitleParams.topMargin = subtitleMargins != null ? subtitleMargins.topMargin : 0;
                                texts.addView(previewSubtitle, subtitleParams);
                                Context rowContext = this.getContext();
                                // A horizontal row, invisible until a direction is set. The cover
                                // width and height are copied in pixels from the laid-out
                                // coverBox, so the main view must already have been measured.
                                LinearLayout row = new LinearLayout(rowContext);
                                row.setOrientation(0);
                                row.setGravity(16);
                                row.setVisibility(4);
                                ViewGroup.LayoutParams coverLayout = coverBox.getLayoutParams();
                                ViewGroup.MarginLayoutParams coverMargins;
                                if (coverLayout instanceof ViewGroup.MarginLayoutParams) {
                                    coverMargins = (ViewGroup.MarginLayoutParams)coverLayout;
                                } else {
                                    coverMargins = null;
                                }

                                int coverWidth = coverBox.getWidth();
                                int coverHeight = coverBox.getHeight();
                                ViewGroup.MarginLayoutParams coverParams = new LinearLayout.LayoutParams(coverWidth, coverHeight);
                                coverParams.setMarginStart(coverMargins != null ? coverMargins.getMarginStart() : 0);
                                row.addView(previewCover, coverParams);
                                ViewParent titleParent = title.getParent();
                                View titleBox;
                                if (titleParent instanceof View) {
                                    titleBox = (View)titleParent;
                                } else {
                                    titleBox = null;
                                }

                                ViewGroup.LayoutParams titleLayout;
                                if (titleBox != null) {
                                    titleLayout = titleBox.getLayoutParams();
                                } else {
                                    titleLayout = null;
                                }

                                ViewGroup.MarginLayoutParams titleMargins;
                                if (titleLayout instanceof ViewGroup.MarginLayoutParams) {
                                    titleMargins = (ViewGroup.MarginLayoutParams)titleLayout;
                                } else {
                                    titleMargins = null;
                                }

                                // Width 0 with weight 1 lets the texts fill the rest of the row
                                // after the cover; the start margin comes from the title's parent.
                                ViewGroup.MarginLayoutParams textsParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
                                textsParams.setMarginStart(titleMargins != null ? titleMargins.getMarginStart() : 0);
                                row.addView(texts, textsParams);
                                // Added after the main view, so the row is child 1, draws above
                                // the main view and fills the whole frame.
                                this.addView(row, new FrameLayout.LayoutParams(-1, -1));
                                views = new HintViews();
                                views.executor = row;
                                views.listener = previewCover;
                                views.secondary = previewTitle;
                                views.calls = previewSubtitle;
                                this.hintViews = views;
                            } else {
                                views = null;
                            }
                        } else {
                            views = null;
                        }

                        if (views == null) {
                            break showPreview;
                        }
                    }

                    this.swipeDirection = direction;
                    ((LinearLayout)views.executor).setVisibility(0);
                    // The queue is lastTrack's collection. The cover loader gets currentPlaylist
                    // when it is set and falls back to that queue.
                    currentAdapter = this.adapter;
                    if (currentAdapter != null) {
                        NextIndexResolver resolver = (NextIndexResolver)currentAdapter;
                        ImageView previewCover = (ImageView)views.listener;
                        TextView previewTitle = (TextView)views.secondary;
                        TextView previewSubtitle = (TextView)views.calls;
                        BigPlayerController controller = resolver.owner;
                        AudioCollection queue = (AudioCollection)controller.viewModel.lastTrack.value;
                        if (queue != null) {
                            Integer index = resolver.resolveIndex(direction);
                            if (index != null) {
                                AudioTrack2 track = queue.getTrack(index);
                                previewTitle.setText(track.title);
                                previewSubtitle.setText(track.artist);
                                Main activity = controller.main;
                                ImageLoader imageLoader = activity.imageLoader;
                                Objects.requireNonNull(imageLoader);
                                AudioController coverLoader = new AudioController(activity, previewCover, imageLoader, activity);
                                AudioCollection source = (AudioCollection)controller.viewModel.currentPlaylist.value;
                                coverLoader.load(track, source != null ? source : queue, false);
                            }
                        }
                    }
                }
            }

            // With no neighbour the preview is hidden and the direction cleared, so the next drag
            // toward an existing neighbour refills it.
            if (!hasNext) {
                this.swipeDirection = 0;
                HintViews hidden = this.hintViews;
                if (hidden != null) {
                    ((LinearLayout)hidden.executor).setVisibility(4);
                }
            }

            // For a width of 400 and dx -200 toward the next track, the fraction is 0.5: main
            // alpha 0.65, row at -200 + 400 = 200 with alpha 0.65. At dx -400 the row sits at 0
            // fully opaque and the main view at alpha 0.3.
            View content = this.getMain();
            if (content != null) {
                content.setTranslationX(dx);
                float distance = Math.abs(dx);
                float fraction = LkmpUtils.coerceInFloat(distance / width, 0.0F, 1.0F);
                content.setAlpha(1.0F - 0.7F * fraction);
                HintViews shown = this.hintViews;
                if (shown != null) {
                    LinearLayout row = (LinearLayout)shown.executor;
                    // Shifting by one width per direction keeps the row next to the main view: to
                    // its right for the next track, to its left for the previous one.
                    row.setTranslationX(dx + (float)this.swipeDirection * width);
                    float rowDistance = Math.abs(dx);
                    float rowFraction = LkmpUtils.coerceInFloat(rowDistance / width, 0.0F, 1.0F);
                    row.setAlpha(0.3F + 0.7F * rowFraction);
                }
            }
        }
    }

    /**
     * Chooses between committing to the neighbour and returning to rest, then springs the offset
     * there from its current value with the release velocity.
     */
    public final void animateSettle(float velocity) {
        final float width = (float)this.getWidth();
        int direction = this.swipeDirection;
        boolean farEnough;
        // Far enough means more than 30% of the width, or a fling faster than flingThreshold with
        // the same sign as the offset once the offset exceeds touchSlop. For a width of 400, -130
        // qualifies by distance; -50 qualifies only with a fast leftward velocity.
        if (!(Math.abs(this.offset) > width * 0.3F) && (!(Math.abs(velocity) > this.flingThreshold) || Math.signum(velocity) != Math.signum(this.offset) || !(Math.abs(this.offset) > this.touchSlop))) {
            farEnough = false;
        } else {
            farEnough = true;
        }

        boolean commit = false;
        // A commit also needs a preview direction and a neighbour that still resolves; otherwise
        // the target is 0.
        if (direction != 0) {
            if (farEnough) {
                ArtistStateHost currentAdapter = this.adapter;
                if (currentAdapter != null) {
                    if (((NextIndexResolver)currentAdapter).resolveIndex(direction) != null) {
                        commit = true;
                    } else {
                        commit = false;
                    }
                }
            }
        }

        float target;
        if (commit) {
            // Direction 1 targets -width, sliding the content fully off to the left; -1 targets
            // +width.
            target = -width * direction;
        } else {
            target = 0.0F;
        }

        // onEnd carries the commit flag and direction to the spring's end listener.
        DeferredAction onEnd = new DeferredAction(commit, this, direction, 0);
        DragEvent previous = this.settleAnimation;
        if (previous != null) {
            previous.cancel();
        }

        // SwipeDispatcher receives the spring's updates as it moves from the current offset toward
        // the target.
        DragEvent spring = LkmpUtils.createSpring(this.offset, target, velocity, 1.0F, 1500.0F, new SwipeDispatcher(this, 2));
        spring.addEndListener(new BigPlayerSwipeListener(2, onEnd));
        spring.start();
        this.settleAnimation = spring;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops pending hint retries and stops a running hint, so neither acts on a detached view.
        this.removeCallbacks(this.hintRunnable);
        ValueAnimator animator = this.hintAnimator;
        if (animator != null) {
            animator.cancel();
        }

        super.onDetachedFromWindow();
    }

    public static final TextView copyTextStyle(MiniTrackSwipe swipe, TextView source) {
        TextView copy = new TextView(swipe.getContext());
        // Unit 0 (pixels) copies the source's already scaled size without converting it again.
        copy.setTextSize(0, source.getTextSize());
        copy.setTypeface(source.getTypeface());
        copy.setTextColor(source.getTextColors());
        copy.setIncludeFontPadding(source.getIncludeFontPadding());
        // Single line with an end ellipsis, whatever the source uses.
        copy.setSingleLine(true);
        copy.setEllipsize(TextUtils.TruncateAt.END);
        copy.setGravity(source.getGravity());
        return copy;
    }

    // Collects the first image and all text views of the tree, depth first.
    // The preview row shown while swiping: the row, its cover, title and subtitle.
    public static final class HintViews {
        /**
         * All four fields are set together in dragContent, and the holder is stored only after the
         * whole row exists, so a non-null hintViews has every field filled; readers cast them back
         * to the LinearLayout, ImageView and TextView types created there.
         */
        public Object executor;
        public Object listener;
        public Object secondary;
        public Object calls;
    }

    // The first ImageView found by collectViews.
    public static final class ErrorHolder {
        public View image;
    }

    /**
     * ImageView is tested before TextView and ViewGroup, so later images are skipped and TextView
     * subclasses count as text. For a tree [ImageView, LinearLayout[title, subtitle]], holder gets
     * the image and the list gets title then subtitle.
     */
    public static final void collectViews(ErrorHolder holder, ArrayList list, View view) {
        if (view instanceof ImageView) {
            if (holder.image == null) {
                holder.image = view;
            }
        } else if (view instanceof TextView) {
            list.add(view);
        } else if (view instanceof ViewGroup) {
            int index = 0;

            int count;
            for(count = ((ViewGroup)view).getChildCount(); index < count; ++index) {
                View child = ((ViewGroup)view).getChildAt(index);
                collectViews(holder, list, child);
            }
        }

    }

    public static Triple findViews(View view) {
        ErrorHolder holder = new ErrorHolder();
        ArrayList list = new ArrayList<>(2);
        collectViews(holder, list, view);
        // The first two text views in depth-first order become the second and third elements, and
        // any later text view is ignored; callers null-check each element.
        return new Triple(holder.image, ListUtils.at(0, list), ListUtils.at(1, list));
    }
}
