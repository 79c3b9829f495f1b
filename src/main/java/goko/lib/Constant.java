/*
 * Holds two shared compile-time constants, a text tag and an integer identifier.
 */
package goko.lib;

public class Constant {

    public static final String TAG = "CASTSTORE";
    public static final int GOKO_ID = 4;
}
