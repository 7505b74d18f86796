/*
 * Holds an empty ArrayList, a fixed six-character string tag and a double of 23.85.
 */
package reflect.probe;

import java.util.ArrayList;
import java.util.List;

public class ListStringDoubleHolder {

  private List notes;
  private String tag;
  private double level;

  public ListStringDoubleHolder() {
    this.notes = new ArrayList();
    this.tag = "vLvhyR";
    this.level = 23.85d;
  }

}
