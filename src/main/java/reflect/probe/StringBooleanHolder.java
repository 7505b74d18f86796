/*
 * Holds a fixed name string and two flags, initialized to false and true.
 */
package reflect.probe;

public class StringBooleanHolder {

  private String name;
  private boolean flagA;
  private boolean flagB;

  public StringBooleanHolder() {
    this.name = "aBcUJx";
    this.flagA = false;
    this.flagB = true;
  }

}
