/*
 * Adapts the add-to-playlist sheet's slide handler to a one-argument result callback, so each
 * slide progress value reaches AddToPlaylistSheet.onSheetSlide together with the flag, sheet,
 * background and item list captured at construction.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;

import app.common.UnitMarker;
import app.util.JsonParserKit.ResultCallback;
import kotlin.jvm.internal.Ref.BooleanRef;
import app.util.KotlinPreconditions.FunctionReferenceBase;
import app.util.KotlinPreconditions.IntrinsicsKotlin;

public final class ProgressFadeFunction extends FunctionReferenceBase implements ResultCallback {
    /**
     * The BooleanRef is held by reference, so the code that created it and onSheetSlide work on
     * the same flag object.
     */
    public final BooleanRef flag;
    public final AddToPlaylistSheet owner;
    public final ColorDrawable background;
    public final ArrayList items;

    public ProgressFadeFunction(BooleanRef booleanRef, AddToPlaylistSheet addToPlaylistSheet, ColorDrawable colorDrawable, ArrayList arrayList) {
        super(1, IntrinsicsKotlin.class, "showProgress", "show$showProgress(Lkotlin/jvm/internal/Ref$BooleanRef;Lsyxme/lkmp/windows/SavedPlaylistsDialog;Landroid/graphics/drawable/ColorDrawable;Ljava/util/List;F)V");
        this.flag = booleanRef;
        this.owner = addToPlaylistSheet;
        this.background = colorDrawable;
        this.items = arrayList;
    }

    @Override
    public final Object apply(Object p0) {
        // The argument must be a Number; an Integer or a Double is converted to float here.
        float f = ((Number) p0).floatValue();
        AddToPlaylistSheet.onSheetSlide(this.flag, this.owner, this.background, this.items, f);
        return UnitMarker.UNIT;
    }
}
