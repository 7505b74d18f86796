/*
 * Holds two separate empty ArrayLists and a double threshold initialized to 57.99.
 */
package reflect.probe;

import java.util.ArrayList;

public class TwoListsDoubleHolder {

  private ArrayList first;
  private ArrayList second;
  private double threshold;

  public TwoListsDoubleHolder() {
    this.first = new ArrayList();
    this.second = new ArrayList();
    this.threshold = 57.99d;
  }

}
