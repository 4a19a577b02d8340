/*
 * Declares a single public constant, _all, holding zero.
 */
package dranetro.multidriver;

public class BR {
  public static final int _all = 0;
}
