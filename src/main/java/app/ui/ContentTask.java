/*
 * Runs background work for two callers, chosen by which constructor built the task: mode 0 for
 * PresetDialogHelper and mode 1 for SearchField. Mode 0 writes the content string to a document
 * Uri or reads a preset from it, and captures any failure. It then posts the outcome to the UI
 * thread as a mode-0 UiRunnable carrying the same id. Mode 1 wraps a list of tracks in a new radio
 * AudioCollection and passes it, with the content string, to the field's resultSink, but only
 * while the field's generation still equals id.
 */
package app.ui;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.album.AudioCollection;
import app.catalog2.SearchField;
import app.effects.PresetJson;

public final class ContentTask implements Runnable {
    public final int mode;
    public final String content;
    /**
     * Request code in mode 0 and search generation in mode 1.
     */
    public final int id;
    /**
     * Holds the Uri in mode 0 and the ArrayList of results in mode 1. source holds the
     * ContentResolver or the original AudioCollection in the same way.
     */
    public final Object payload;
    public final Object source;
    public final Object target;

    public ContentTask(PresetDialogHelper presetDialogHelper, int i, ContentResolver contentResolver, Uri uri, String str) {
        this.mode = 0;
        this.target = presetDialogHelper;
        this.id = i;
        this.source = contentResolver;
        this.payload = uri;
        this.content = str;
    }

    public ContentTask(SearchField searchField, int i, AudioCollection audioCollection, String str, ArrayList arrayList) {
        this.mode = 1;
        this.target = searchField;
        this.id = i;
        this.source = audioCollection;
        this.content = str;
        this.payload = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                Object obj;
                PresetDialogHelper presetDialogHelper = (PresetDialogHelper) this.target;
                int i = this.id;
                try {
                    Uri uri = (Uri) this.payload;
                    // 7302 writes the preset to the chosen file, any other code reads one from it
                    if (i == 7302) {
                        // Mode "wt" truncates the file, so a shorter preset leaves no trailing
                        // bytes of an older one.
                        OutputStream outputStream = ((ContentResolver) this.source).openOutputStream(uri, "wt");
                        if (outputStream == null) {
                            throw new IllegalStateException("Не удалось открыть файл для записи");
                        }
                        try {
                            String str = this.content;
                            Intrinsics.checkNotNull(str);
                            byte[] bytes = str.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            outputStream.write(bytes);
                        } catch (Throwable th) {
                            V0.d_2.n(outputStream, th);
                            throw th;
                        }
                        outputStream.close();
                        // A null result tells the UI step that the write path finished.
                        obj = null;
                    } else {
                        InputStream inputStream = ((ContentResolver) this.source).openInputStream(uri);
                        if (inputStream == null) {
                            throw new IllegalStateException("Не удалось открыть файл");
                        }
                        try {
                            obj = PresetJson.read(inputStream);
                        } catch (Throwable th) {
                            V0.d_2.n(inputStream, th);
                            throw th;
                        }
                        inputStream.close();
                    }
                } catch (Throwable th2) {
                    // Any throwable, including the IllegalStateException for a null stream,
                    // becomes a q0.g_2 holding it. The UI step therefore runs on failure too, and
                    // it clears presetDialogHelper.busy there.
                    obj = new q0.g_2(th2);
                }
                presetDialogHelper.activity.runOnUiThread(new UiRunnable(presetDialogHelper, obj, i, 0));
                return;
            default:
                SearchField searchField = (SearchField) this.target;
                // Results are dropped when search is disabled, when the activity is destroyed, or
                // when generation no longer equals id. For example, a task made with id 3 does
                // nothing once generation is 4.
                if (searchField.enabled && !searchField.main.isDestroyed() && this.id == searchField.generation) {
                    AudioCollection audioCollection = new AudioCollection("RADIO_SEARCH", ((AudioCollection) this.source).title);
                    audioCollection.albumType = "radio";
                    audioCollection.position = 0;
                    audioCollection.visible = true;
                    ArrayList arrayList = (ArrayList) this.payload;
                    // The list is copied before addAudios, while followers records the size of the
                    // original list.
                    audioCollection.addAudios(new ArrayList<>(arrayList));
                    audioCollection.followers = arrayList.size();
                    searchField.resultSink.invoke(this.content, audioCollection);
                    return;
                }
                return;
        }
    }
}
