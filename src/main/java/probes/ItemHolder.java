/*
 * Holds one private raw-typed list, empty at creation.
 */
package probes;

import java.util.ArrayList;

public class ItemHolder {
    private ArrayList items = new ArrayList();
}
