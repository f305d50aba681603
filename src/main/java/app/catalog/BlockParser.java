/*
 * Maps each JSONObject to a new MusicBlock. Section passes the shared blockFactory to
 * MediaUtils.parseItems to build its block list.
 */
package app.catalog;

import app.kotlin.functions.Function1;
import app.kotlin.internal.FunctionReferenceImpl;
import app.kotlin.internal.Intrinsics;

import org.json.JSONObject;

public final class BlockParser extends FunctionReferenceImpl implements Function1 {
    /**
     * Arity 1 and the given signature describe MusicBlock's constructor that takes one JSONObject.
     */
    public static final BlockParser blockFactory = new BlockParser(1, MusicBlock.class, "<init>", "<init>(Lorg/json/JSONObject;)V");

    @Override
    public final Object invoke(Object o) {
        JSONObject p0 = (JSONObject) o;
        Intrinsics.checkNotNullParameter(p0, "p0");
        return new MusicBlock(p0);
    }

    public BlockParser(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature);
    }
}
