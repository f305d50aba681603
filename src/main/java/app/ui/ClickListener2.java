/*
 * Handles clicks on a playlist selector page, and the selector fixed at construction chooses the
 * action. Selector 0 opens a playlist picker inside the page's container. Selector 1 marks the
 * page dirty and then closes it. Any other value only closes the page.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.album.AudioCollection;
import app.worker.CallbackDispatcher;

public final class ClickListener2 implements View.OnClickListener {
    public final int selector;
    public final PlaylistSelectorPage owner;

    public ClickListener2(PlaylistSelectorPage owner, int selector) {
        this.selector = selector;
        this.owner    = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: { // open playlist picker page
                PlaylistSelectorPage alb = owner;
                ViewGroup parent = alb.container6;
                // The dispatcher is built with code 20 and the owning page, and it goes to the
                // picker as its last argument.
                CallbackDispatcher dispatch = new CallbackDispatcher(20, alb);
                AudioCollection exclude = alb.exclude;
                boolean selectType = alb.cancellable;
                // The page's exclude collection is passed for both of the picker's two collection
                // parameters, and the page's cancellable flag is passed as the boolean.
                PlaylistPickerPage page = new PlaylistPickerPage(parent, exclude, exclude, selectType, dispatch);
                page.show();
                return;
            }
            case 1: { // mark dirty and close
                PlaylistSelectorPage alb = owner;
                // Setting dirty before close() is the only thing that separates this branch from
                // the default one.
                alb.dirty = true;
                alb.close();
                return;
            }
            default: { // close page
                owner.close();
            }
        }
    }
}
