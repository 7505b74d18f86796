/*
 * Holds an empty untyped list and two ints set to 90 and 69.
 */
package reflect.probe;

import java.util.ArrayList;

public class ArrayIntHolder {

  private ArrayList buffers;
  private int size;
  private int priority;

  public ArrayIntHolder() {
    this.buffers = new ArrayList();
    this.size = 90;
    this.priority = 69;
  }

}
