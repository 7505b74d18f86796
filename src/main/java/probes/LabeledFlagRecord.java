/*
 * Holds a private raw list, a fixed label and a flag set true.
 */
package probes;

import java.util.ArrayList;

public class LabeledFlagRecord {
    private ArrayList entries = new ArrayList();
    private String label = "MuaqoE";
    private boolean enabled = true;
}
