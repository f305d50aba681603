/*
 * Keeps, for each skin view name, the views bound to it as the entries of a VisibilityQueue, each
 * entry a VisibilityToggle. It applies clicks, tags, drawables, text, progress, visibility and
 * states to every view under a name. Some methods take an action name instead and first translate
 * it to a view name through ActionIdMap.viewActionMap; the rest use the view name as given.
 * Lookups that return a single view give the first entry. refreshViewTree and refreshAll re-apply
 * the skin to custom views, and the short methods near the end forward to the ones above.
 */
package app.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.album.AudioTrack2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import sylario.lkmp.skinner.BlurLayout;
import sylario.lkmp.skinner.Switch;
import sylario.lkmp.skinner.c.MSlider;
import sylario.lkmp.skinner.c.designEdit;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.skinner.c.designImageView;
import sylario.lkmp.skinner.c.designText;

public final class SkinBinding {
    public AudioTrack2 owner;
    /**
     * Keeps insertion order. Each value's entries list must hold at least one view, because the
     * single-view lookups read entries.get(0) and throw IndexOutOfBoundsException on an empty
     * list.
     */
    public final LinkedHashMap nameToViews = new LinkedHashMap();
    /**
     * Read only by refreshAll, which refreshes these views but not their children.
     */
    public final ArrayList rootViews = new ArrayList();
    public int currentIndex = -1;
    /**
     * Keyed by the name exactly as passed to applyBitmapState or applyDrawableState. The callback
     * receives the new state.
     */
    public final HashMap stateListeners = new HashMap();

    public SkinBinding(int i) {
    }

    // Re-applies the skin to the view and, for groups, to all of its descendants.
    public static void refreshViewTree(View view) {
        if (view instanceof designGroup) {
            designGroup group = (designGroup) view;
            // Only views measured to a non-zero size are redrawn. An unmeasured group is skipped,
            // but the loop below still visits its children.
            if (group.getMeasuredWidth() > 0 && group.getMeasuredHeight() > 0) {
                group.redraw(group.getWidth(), group.getHeight(), Boolean.TRUE);
            }
        } else if (view instanceof designText) {
            designText text = (designText) view;
            if (text.getMeasuredWidth() > 0 && text.getMeasuredHeight() > 0) {
                text.refreshSkin();
            }
        } else if (view instanceof designEdit) {
            designEdit edit = (designEdit) view;
            if (edit.getMeasuredWidth() > 0 && edit.getMeasuredHeight() > 0) {
                edit.refreshSkin();
            }
        } else if (view instanceof Switch) {
            ((Switch) view).refreshSkin();
        } else if (view instanceof MSlider) {
            // Sliders, like switches, image views and blur layouts, are refreshed with no size
            // check, and a slider is also invalidated so it redraws.
            MSlider slider = (MSlider) view;
            slider.refreshSkin();
            slider.invalidate();
        } else if (view instanceof designImageView) {
            ((designImageView) view).refreshSkin();
        } else if (view instanceof BlurLayout) {
            ((BlurLayout) view).invalidate();
        }
        // Every ViewGroup is descended into after its own refresh, including a designGroup, so
        // calling this on a root refreshes the whole tree under it.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    refreshViewTree(viewGroup.getChildAt(i));
                }
            }
        }
    }

    // The action name is first translated to the view name it is bound to.
    public final void setClickListener(String action, View.OnClickListener callback) {
        // An action with no entry in viewActionMap gives a null name. That finds nothing unless a
        // null key was stored, so the call does nothing.
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get((String) ActionIdMap.viewActionMap.get(action));
        if (visibilityQueue != null) {
            ArrayList arrayList = visibilityQueue.entries;
            for (int i = 0; i < arrayList.size(); i++) {
                ((VisibilityToggle) arrayList.get(i)).view.setOnClickListener(callback);
            }
        }
    }

    public final View getView(String viewName) {
        HashMap hashMap = this.nameToViews;
        // A missing name returns null instead of failing.
        if (hashMap.containsKey(viewName)) {
            return ((VisibilityToggle) ((VisibilityQueue) hashMap.get(viewName)).entries.get(0)).view;
        }
        return null;
    }

    public final View getViewByAction(String action) {
        // Works like getView, but translates the key from an action name first.
        String viewName = (String) ActionIdMap.viewActionMap.get(action);
        HashMap hashMap = this.nameToViews;
        if (hashMap.containsKey(viewName)) {
            return ((VisibilityToggle) ((VisibilityQueue) hashMap.get(viewName)).entries.get(0)).view;
        }
        return null;
    }

    public final ArrayList<VisibilityToggle> getViews(String viewName) {
        HashMap hashMap = this.nameToViews;
        if (hashMap.containsKey(viewName)) {
            // Returns the live entries list, so changing it changes the binding itself. A missing
            // name gives null, not an empty list.
            return ((VisibilityQueue) hashMap.get(viewName)).entries;
        }
        return null;
    }

    // Image views get the drawable as content, all other views as background.
    public final void setDrawable(String viewName, Drawable drawable) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        if (visibilityQueue != null) {
            ArrayList arrayList = visibilityQueue.entries;
            for (int i = 0; i < arrayList.size(); i++) {
                View view = ((VisibilityToggle) arrayList.get(i)).view;
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    // The same Drawable instance is given to every bound view.
                    view.setBackground(drawable);
                }
            }
        }
    }

    // Returns the first bound view, or null when nothing is bound to the name.
    public final View bindViews(String viewName, View.OnClickListener callback, Object obj) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        View firstView = null;
        if (visibilityQueue != null) {
            ArrayList arrayList = visibilityQueue.entries;
            for (int i = 0; i < arrayList.size(); i++) {
                // A null obj leaves existing tags in place, while the click listener is always
                // replaced, even by null.
                if (obj != null) {
                    ((VisibilityToggle) arrayList.get(i)).view.setTag(obj);
                }
                // Example: with three bound views, all three get the listener and the first is
                // returned.
                if (firstView == null) {
                    firstView = ((VisibilityToggle) arrayList.get(i)).view;
                }
                ((VisibilityToggle) arrayList.get(i)).view.setOnClickListener(callback);
            }
        }
        return firstView;
    }

    /**
     * Works like bindViews, but the tag is a SkinBinding and no view is returned.
     */
    public final void registerTagAndClick(String viewName, View.OnClickListener callback, SkinBinding skin) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        if (visibilityQueue != null) {
            ArrayList arrayList = visibilityQueue.entries;
            for (int i = 0; i < arrayList.size(); i++) {
                if (skin != null) {
                    ((VisibilityToggle) arrayList.get(i)).view.setTag(skin);
                }
                ((VisibilityToggle) arrayList.get(i)).view.setOnClickListener(callback);
            }
        }
    }

    public final void applyBitmapState(String viewName, Boolean state) {
        // The views are found under the translated name, but the listener below is looked up under
        // the untranslated one.
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get((String) ActionIdMap.viewActionMap.get(viewName));
        if (visibilityQueue != null) {
            for (VisibilityToggle visibilityToggle : visibilityQueue.entries) {
                visibilityToggle.updateVisibility(state);
                HashMap hashMap = this.stateListeners;
                // The listener fires once per bound view, so a name with three views calls
                // onResult three times with the same state.
                if (hashMap.containsKey(viewName)) {
                    ((BoolResultCallback) hashMap.get(viewName)).onResult(state);
                }
            }
        }
    }

    public final void applyDrawableState(String viewName, Boolean state) {
        // Unlike applyBitmapState, this uses the name directly as a view name, both for the views
        // and for the listener.
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        if (visibilityQueue != null) {
            for (VisibilityToggle visibilityToggle : visibilityQueue.entries) {
                visibilityToggle.updateVisibility(state);
                HashMap hashMap = this.stateListeners;
                if (hashMap.containsKey(viewName)) {
                    ((BoolResultCallback) hashMap.get(viewName)).onResult(state);
                }
            }
        }
    }

    /**
     * Sets the text of every TextView bound to the name; other views are skipped.
     */
    public final void applyTextColor(String viewName, String text) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        if (visibilityQueue != null) {
            for (VisibilityToggle visibilityToggle : visibilityQueue.entries) {
                View view = visibilityToggle.view;
                // Text that is already the same is not set again. A TextView holding styled text
                // never equals the plain String, so that text is always reset.
                if ((view instanceof TextView) && !((TextView) view).getText().equals(text)) {
                    ((TextView) visibilityToggle.view).setText(text);
                }
            }
        }
    }

    /**
     * i is the progress and i2 the maximum. The views are always looked up under the name mapped
     * to the action progress.
     */
    public final void applyProgressValue(int i, int i2) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get((String) ActionIdMap.viewActionMap.get("progress"));
        if (visibilityQueue != null) {
            for (VisibilityToggle visibilityToggle : visibilityQueue.entries) {
                View view = visibilityToggle.view;
                // Sliders take both values. The maximum is set only when it changes, and always
                // before the progress. Any TextView under the same name shows just the raw
                // progress, so 250 appears as the text 250.
                if (view instanceof MSlider) {
                    if (((MSlider) view).getMax() != i2) {
                        ((MSlider) visibilityToggle.view).setMax(i2);
                    }
                    ((MSlider) visibilityToggle.view).setProgress(i, false);
                } else if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(i));
                }
            }
        }
    }

    // Unlike refreshViewTree, this only touches the root views themselves.
    public final void refreshAll() {
        ArrayList arrayList = this.rootViews;
        int size = arrayList.size();
        int i2 = 0;
        // Root views are visited in insertion order, with the same size checks as refreshViewTree.
        while (i2 < size) {
            Object obj = arrayList.get(i2);
            i2++;
            View view = (View) obj;
            if (view instanceof designGroup) {
                designGroup group = (designGroup) view;
                if (group.getMeasuredWidth() > 0 && group.getMeasuredHeight() > 0) {
                    group.redraw(group.getWidth(), group.getHeight(), Boolean.TRUE);
                }
            } else if (view instanceof designText) {
                designText text = (designText) view;
                if (text.getMeasuredWidth() > 0 && text.getMeasuredHeight() > 0) {
                    text.refreshSkin();
                }
            } else if (view instanceof designEdit) {
                designEdit edit = (designEdit) view;
                if (edit.getMeasuredWidth() > 0 && edit.getMeasuredHeight() > 0) {
                    edit.refreshSkin();
                }
            } else if (view instanceof Switch) {
                ((Switch) view).refreshSkin();
            } else if (view instanceof MSlider) {
                MSlider slider = (MSlider) view;
                slider.refreshSkin();
                slider.invalidate();
            } else if (view instanceof designImageView) {
                ((designImageView) view).refreshSkin();
            } else if (view instanceof BlurLayout) {
                ((BlurLayout) view).invalidate();
            }
        }
    }

    /**
     * Only designGroup views take the state; other views under the name are ignored.
     */
    public final void setCheckable(int i, String viewName) {
        VisibilityQueue visibilityQueue = (VisibilityQueue) this.nameToViews.get(viewName);
        if (visibilityQueue != null) {
            for (VisibilityToggle visibilityToggle : visibilityQueue.entries) {
                View view = visibilityToggle.view;
                if (view instanceof designGroup) {
                    ((designGroup) view).setState(i);
                }
            }
        }
    }

    // Names the callers use for the members above.
    public final View findView(String viewName) { return getView(viewName); }

    public final View find(String viewName) { return getView(viewName); }

    /**
     * Takes an action name, translated the same way as in getViewByAction.
     */
    public final View findViewByKey(String action) { return getViewByAction(action); }

    public final void setTextByName(String viewName, String text) { applyTextColor(viewName, text); }

    public final View bindFirstView(String viewName, View.OnClickListener callback, Object obj) { return bindViews(viewName, callback, obj); }

    public final View setOnClick(String viewName, View.OnClickListener callback, Object obj) { return bindViews(viewName, callback, obj); }

    public final View setClick(String viewName, View.OnClickListener callback, Object obj) { return bindViews(viewName, callback, obj); }

    /**
     * setEnabledByName, setVisible, setFlag, put and putValue all go to applyDrawableState with
     * the view name untranslated.
     */
    public final void setEnabledByName(String viewName, Boolean state) { applyDrawableState(viewName, state); }

    public final void setStateByName(int i, String viewName) { setCheckable(i, viewName); }

    /** A two-state view: true is state 1, false state 0. */
    public final void setStateByName(boolean on, String viewName) { setCheckable(on ? 1 : 0, viewName); }

    public final void setBackgroundByName(String viewName, Drawable drawable) { setDrawable(viewName, drawable); }

    public final void setTagAndClickListener(String viewName, View.OnClickListener callback, SkinBinding skin) { registerTagAndClick(viewName, callback, skin); }

    /**
     * This two-argument form takes an action name and translates it, while the three-argument
     * bindAction below takes a view name as it is.
     */
    public final void bindAction(String action, View.OnClickListener callback) { setClickListener(action, callback); }

    public final View bindAction(String viewName, View.OnClickListener callback, Object obj) { return bindViews(viewName, callback, obj); }

    public final ArrayList<VisibilityToggle> getNodes(String viewName) { return getViews(viewName); }

    public final ArrayList<VisibilityToggle> findAll(String viewName) { return getViews(viewName); }

    public final View findViewByName(String viewName) { return getView(viewName); }

    public final void setText(String viewName, String text) { applyTextColor(viewName, text); }

    public final void setVisible(String viewName, Boolean state) { applyDrawableState(viewName, state); }

    public final void setFlag(String viewName, Boolean state) { applyDrawableState(viewName, state); }

    public final void put(String viewName, Boolean state) { applyDrawableState(viewName, state); }

    public final void putValue(String viewName, Boolean state) { applyDrawableState(viewName, state); }

    /**
     * Goes through applyBitmapState, so the name is an action name, and the listener is keyed by
     * it.
     */
    public final void setCheckedByName(String action, Boolean state) { applyBitmapState(action, state); }

    public final void setIntByName(int i, String viewName) { setCheckable(i, viewName); }

    public SkinBinding() {
    }
}
