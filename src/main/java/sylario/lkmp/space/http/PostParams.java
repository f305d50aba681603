/*
 * Keeps an ordered list of name/value pairs and renders it as an "&"-joined query body (encoded or
 * raw), as a ";"-joined string of values, or as a dump for logging. The set overloads are the
 * normal way to add pairs. Each one overwrites the first entry with the same name, or appends a
 * new entry if there is none, so names stay unique as long as nothing adds to array directly. The
 * map and PostParams overloads feed each pair through the String set in iteration order, and
 * numbers are stored as their decimal text.
 */
package sylario.lkmp.space.http;

import model.HttpHeader;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PostParams {

    /**
     * Public and replaceable through setArray, so every method works on whichever list is current
     * at the call.
     */
    public ArrayList<HttpHeader> array = new ArrayList<HttpHeader>();

    public final ArrayList<HttpHeader> getArray() {
        return array;
    }

    public final void setArray(ArrayList<HttpHeader> arrayList) {
        this.array = arrayList;
    }

    /**
     * Returns the first match's value, or "" when no name matches. A stored empty value gives the
     * same result.
     */
    public final String getByKey(String key) {
        for (HttpHeader header : array) {
            if (Objects.equals(header.name, key)) {
                return header.value;
            }
        }

        return "";
    }

    public final boolean notEmpty() {
        return !array.isEmpty();
    }

    public final String pull() {
        List<String> strings = new ArrayList<>();

        // Each pair becomes encode(name)=encode(value) in UTF-8, so a=1 and b="x y" give
        // "a=1&b=x+y". If encoding throws for any pair, the loop stops and only the earlier pairs
        // are joined.
        try {
            for (int i = 0; i < array.size(); i++) {
                strings.add(URLEncoder.encode(array.get(i).name, "UTF-8") + "=" + URLEncoder.encode(array.get(i).value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = TextUtils.join("&", strings);
        return str;
    }

    public final String pullAgent() {
        List<String> strings = new ArrayList<>();
        String str = "";

        // Uses only values, joined in list order: x, y, z gives "x;y;z". On an empty list get(0)
        // throws, the catch prints it, and "" is returned.
        try {
            str = str + array.get(0).value;

            for (int i = 1; i < array.size(); i++) {
                str = str + ";";
                str = str + array.get(i).value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public final String pullWithoutEncode() {
        List<String> strings = new ArrayList<>();

        // Same layout as pull, but a raw "&" or "=" inside a name or value is kept as is.
        try {
            for (int i = 0; i < array.size(); i++) {
                strings.add(array.get(i).name + "=" + array.get(i).value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str = TextUtils.join("&", strings);
        return str;

    }

    /**
     * Removes only the first match. The loop breaks straight after changing the list, so the
     * iterator is never advanced past the change.
     */
    public final void remove(String name) {
        Iterator<HttpHeader> iterator = array.iterator();

        while (iterator.hasNext()) {
            HttpHeader header = iterator.next();

            if (Objects.equals(header.name, name)) {
                array.remove(header);
                break;
            }
        }
    }

    /**
     * An existing name keeps its position and a new name goes to the end. set("a","1") then
     * set("a","2") leaves one entry, a=2.
     */
    public final void set(String name, String value) {
        boolean isFind = false;
        Iterator<HttpHeader> iterator = array.iterator();

        while (iterator.hasNext()) {
            HttpHeader next = iterator.next();

            if (Objects.equals(next.name, name)) {
                isFind = true;
                next.value = value;
                break;
            }
        }

        if (!isFind) {
            array.add(new HttpHeader(name, value));
        }
    }

    /**
     * Later entries of partQuery with a repeated name overwrite earlier ones.
     */
    public final void set(PostParams partQuery) {
        Iterator<HttpHeader> iterator = partQuery.array.iterator();

        while (iterator.hasNext()) {
            HttpHeader next = iterator.next();
            set(next.name, next.value);
        }

    }

    public final void set(String name, long value) {
        boolean isFind = false;
        Iterator<HttpHeader> iterator = array.iterator();

        while (iterator.hasNext()) {
            HttpHeader next = iterator.next();

            if (Objects.equals(next.name, name)) {
                isFind = true;
                String text = String.valueOf(value);
                next.value = text;
                break;
            }

        }

        if (!isFind) {
            array.add(new HttpHeader(name, String.valueOf(value)));
        }
    }

    public final void set(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            set(next.getKey(), next.getValue());
        }
    }

    public PostParams(Map<String, String> headers) {
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            set(next.getKey(), next.getValue());
        }
    }

    public PostParams() {

    }

    public final void set(String name, int value) {
        boolean isFind = false;
        Iterator<HttpHeader> iterator = array.iterator();

        while (iterator.hasNext()) {
            HttpHeader next = iterator.next();

            if (Objects.equals(next.name, name)) {
                isFind = true;
                String text = String.valueOf(value);
                next.value = text;
                break;
            }

        }

        if (!isFind) {
            array.add(new HttpHeader(name, String.valueOf(value)));
        }
    }

    /**
     * An empty value neither creates nor overwrites an entry. value must be non-null, since
     * isEmpty is called on it.
     */
    public final void setIs(String name, String value) {
        if (!value.isEmpty()) {
            set(name, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("--------\n");
        Iterator<HttpHeader> iterator = array.iterator();

        while (iterator.hasNext()) {
            HttpHeader next = iterator.next();
            sb.append(next.name + " : " + next.value);
            sb.append('\n');
        }

        String result = sb.append("--------").toString();
        return result;
    }

}
