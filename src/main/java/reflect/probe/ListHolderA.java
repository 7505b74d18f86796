/*
 * Holds one private untyped list, created as an empty ArrayList.
 */
package reflect.probe;

import java.util.ArrayList;
import java.util.List;

public class ListHolderA {

  private List items;

  public ListHolderA() {
    this.items = new ArrayList();
  }

}
