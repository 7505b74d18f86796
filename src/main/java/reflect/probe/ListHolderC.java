/*
 * Holds one private untyped list of values, initially an empty ArrayList.
 */
package reflect.probe;

import java.util.ArrayList;
import java.util.List;

public class ListHolderC {

  private List values;

  public ListHolderC() {
    this.values = new ArrayList();
  }

}
