/*
 * Holds a private enabled flag, off at creation, and a threshold.
 */
package probes;

public class FlagThreshold {
    private boolean enabled = false;
    private double threshold = 66.15;
}
