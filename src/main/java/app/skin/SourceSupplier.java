/*
 * The supplier returns one field of a BackgroundSurfaceView, chosen by kind: 0 gives params, 1
 * gives anchorPosition, and anything else gives backgroundColor. The field is read at each invoke,
 * so the caller sees the current value rather than the value at construction.
 */
package app.skin;

import app.loader.LoadCallback;

public  final class SourceSupplier implements LoadCallback {
    public final int kind;
    public final BackgroundSurfaceView source;

    public SourceSupplier(BackgroundSurfaceView source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(){
        switch(kind){
            case 0:
                return source.params;
            case 1:
                return source.anchorPosition;
            default:
                return source.backgroundColor;
        }
    }

}
