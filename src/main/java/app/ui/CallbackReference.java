/*
 * Wraps one of several no-argument calls as a D0.a_2 callback chosen by kind. b() casts the
 * inherited field g to the type that kind expects and calls the chosen method, so kind and the
 * object in g must agree.
 */
package app.ui;

import app.modules.TrackSession;
import kotlin.Unit;

public final class CallbackReference extends E0.f_2 implements D0.a_2 {
    public final int kind;

    public CallbackReference(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    @Override
    public final Object b() {
        // Kinds 0 and 1 both call clearDrag on a TileBoardView, 2 calls loadAudio, and any other
        // value closes a TrackSession; each branch returns Unit.
        switch (kind) {
            case 0:
                ((TileBoardView) g).clearDrag();
                return Unit.INSTANCE;
            case 1:
                ((TileBoardView) g).clearDrag();
                return Unit.INSTANCE;
            case 2:
                ((CatalogSectionsPage) g).loadAudio();
                return Unit.INSTANCE;
            default:
                ((TrackSession) g).close();
                return Unit.INSTANCE;
        }
    }
}
