/*
 * Holds a fixed label string and two ints set to 29 and 67.
 */
package reflect.probe;

public class StringIntFields {

  private String label;
  private int count;
  private int limit;

  public StringIntFields() {
    this.label = "KAUgff";
    this.count = 29;
    this.limit = 67;
  }

}
