package B1;

import java.util.HashMap;

/**
 * DefaultMediaSourceFactory.DelegateFactoryLoader: i the data source factory, f and h the cached
 * factories per content type (the real factory keeps its own).
 */
public final class L_2 {
    public Object i;
    public final HashMap f = new HashMap();
    public final HashMap h = new HashMap();
}
