/*
 * Produces a sequence of alias identifiers for a base name by appending an underscore and a
 * counter that starts at 1.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class SimpleIntegerSuffixAliaser implements Aliaser {
  private Identifier name, base;
  private int index;
  SimpleIntegerSuffixAliaser(Identifier name, Identifier base) {
    this.name = name;
    this.base = base;
    index = 1;
  }
  public void setName(Identifier name) {
    this.name = name;
  }
  public Identifier getName() {
    return name;
  }
  public void setBase(Identifier base) {
    this.base = base;
  }
  public Identifier getBase() {
    return base;
  }
  public Identifier nextAlias() {
    // The post-increment yields base_1, base_2 and so on across calls; setBase and setName do not
    // reset the counter.
    return Identifier.lookup(base + "_" + (index++));
  }
}
