package e.a.a;

import c.e.d.l;

/**
 * Marker interface that adds nothing to l.
 */
public interface c_2 extends
        l {

}
