/*
 * Shared function object that turns a JSONObject into a CatalogLoader, passing the same object as
 * both constructor arguments. The a and invoke entry points delegate to create, so one instance
 * serves callers that expect a ResultCallback or a one-argument function; any argument that is not
 * a JSONObject fails at the cast.
 */
package app.model;

import app.music.browse.JsonParserKit.ResultCallback;

import KotlinPreconditions.AdaptedFunctionReference;
import KotlinPreconditions.Intrinsics;

import org.json.JSONObject;

import app.catalog.CatalogLoader;

public final class TrackFactory extends AdaptedFunctionReference implements ResultCallback, D0.l_2 {
    /**
     * Arity 1 and the CatalogLoader constructor signature describe the referenced constructor to
     * the superclass; callers reuse this instance.
     */
    public static final TrackFactory FACTORY = new TrackFactory(1, CatalogLoader.class, "<init>", "<init>(Lorg/json/JSONObject;)V");

    @Override // JsonParserKit.ResultCallback
    public final Object create(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Intrinsics.checkNotNullParameter(jSONObject, "p0");
        return new CatalogLoader(jSONObject, jSONObject);
    }

    /** create as a Function1 (requestOnBackground's parser). */
    @Override
    public final Object a(Object obj) {
        return create(obj);
    }

    @Override
    public final Object invoke(Object obj) {
        return create(obj);
    }

    public TrackFactory(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature);
    }
}
