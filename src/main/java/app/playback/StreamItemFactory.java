/*
 * Appends new item objects for an integer type code to a list the caller supplies. The order array
 * lists twelve codes.
 */
package app.playback;

import java.util.ArrayList;
import java.util.Collections;

public final class StreamItemFactory {

    public static final StreamItemFactory instance = new StreamItemFactory();
    /**
     * Twelve codes covering 0 to 12 except 10, which has no case in addItemsFor.
     */
    public static final int[] order = {5, 4, 12, 8, 3, 9, 11, 6, 2, 0, 1, 7};

    /**
     * Appends to the given list and returns nothing; code 10 and any other unmatched code add no
     * item.
     */
    public static void addItemsFor(int type, ArrayList list) {
        switch (type) {
            case 0:
                list.add(new O.a_2());
                break;
            case 1:
                list.add(new O.c_2());
                break;
            case 2:
                list.add(new O.d_2());
                break;
            case 3:
                list.add(new H.a_2());
                break;
            case 4:
                list.add(new I.b_2());
                break;
            case 5:
                list.add(new J.b_2());
                break;
            case 6:
                list.add(new K.d_2());
                break;
            case 7:
                list.add(new L.d_2());
                break;
            case 8:
                // Code 8 is the only one that appends two items, in this order.
                list.add(new M.l_2(0, null, Collections.EMPTY_LIST));
                list.add(new M.o_2());
                break;
            case 9:
                list.add(new N.d_2());
                break;
            case 11:
                list.add(new O.A_2(1, new k0.v_2(0L), new K.e_2(0, r0.p_2.f)));
                break;
            case 12:
                P.d_2 item = new P.d_2();
                item.c = 0;
                item.d = -1L;
                item.f = -1;
                item.g = -1L;
                list.add(item);
                break;
            default:
                break;
        }
    }
}
