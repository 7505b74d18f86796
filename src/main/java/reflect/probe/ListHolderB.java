/*
 * Holds one private untyped list of entries, initially an empty ArrayList.
 */
package reflect.probe;

import java.util.ArrayList;
import java.util.List;

public class ListHolderB {

  private List entries;

  public ListHolderB() {
    this.entries = new ArrayList();
  }

}
