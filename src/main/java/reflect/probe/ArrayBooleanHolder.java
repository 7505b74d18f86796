/*
 * Holds an untyped list, created empty, and a flag initialized to true.
 */
package reflect.probe;

import java.util.ArrayList;

public class ArrayBooleanHolder {

  private ArrayList slots;
  private boolean enabled;

  public ArrayBooleanHolder() {
    this.slots = new ArrayList();
    this.enabled = true;
  }

}
