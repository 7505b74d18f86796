/*
 * Holds a double scale of 28.39, an empty ArrayList of children and a flag set to true.
 */
package reflect.probe;

import java.util.ArrayList;
import java.util.List;

public class DoubleListBooleanHolder {

  private double scale;
  private List children;
  private boolean active;

  public DoubleListBooleanHolder() {
    this.scale = 28.39d;
    this.children = new ArrayList();
    this.active = true;
  }

}
