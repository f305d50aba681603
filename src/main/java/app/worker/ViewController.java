/*
 * Abstract base for controllers that inflate a view, bind it, react to seeks and release
 * resources; host holds a non-null Context, an ErrorHandler, or a fresh ControllerHost depending
 * on the constructor used.
 */
package app.worker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.errors.ErrorHandler;
import app.lang.Intrinsics;

public abstract class ViewController {

    public final Object host;

    public ViewController(Context context) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        this.host = context;
    }

    public ViewController(ErrorHandler eh) {
        this.host = eh;
    }

    public ViewController() {
        this.host = new ControllerHost();
    }

    public abstract View inflateView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindView(View view);

    public abstract void onSeek(int index, long position);

    public abstract void release();
}
