/*
 * Holds one private boolean flag, false at creation.
 */
package probes;

public class FlagHolder {
    private boolean flag = false;
}
