package e.a.a;

import c.e.d.l;

/**
 * Declares no members beyond those inherited from l.
 */
public interface d_2 extends
        l {

}
