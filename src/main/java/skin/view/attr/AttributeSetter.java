/*
 * Contract for pushing one string attribute value onto a View.
 */
package skin.view.attr;

import android.util.ArrayMap;
import android.view.View;

public interface AttributeSetter {

    void apply(View view, String value, ArrayMap arrayMap);
}
