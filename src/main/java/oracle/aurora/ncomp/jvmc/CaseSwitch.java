/*
 * Decodes a tableswitch or lookupswitch into parallel key and target-PC arrays, turns each target
 * PC into its label in link(), and hands those labels to the flow walker and the C code generator;
 * extract must run first, then link, before walk or inflateBody.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.Statement;

/**
 * tableswitch (dense keys low..high) and lookupswitch (sparse key/offset pairs), both as a C
 * switch whose cases jump to the labels of their targets.
 */
class CaseSwitch extends Switch {

  /**
   * keys[i] goes to targetPcs[i]; each target PC is this instruction's PC plus its signed offset.
   */
  int[] keys;
  int[] targetPcs;
  int defaultPc;
  /**
   * Null until link() fills one label per key.
   */
  Instruction[] targets;

  CaseSwitch(int code, String name) {
    super(code, name);
  }

  boolean isDense() {
    return getOpcodeNumber() == opc_tableswitch;
  }

  Instruction extract(ByteCode bc) {
    super.extract(bc);
    // Operands start at the next multiple of four from the start of the code.
    while (bc.getPc() % 4 != 0) bc.advance(1);
    defaultPc = getPC() + bc.sb4();
    int n;
    int low = 0;
    if (isDense()) {
      low = bc.sb4();
      // tableswitch gives low then high, both inclusive: low 3 and high 5 give n 3 and keys 3, 4,
      // 5.
      n = bc.sb4() - low + 1;
    } else {
      n = bc.sb4();
    }
    keys = new int[n];
    targetPcs = new int[n];
    for (int i = 0; i < n; i++) {
      keys[i] = isDense() ? low + i : bc.sb4();
      targetPcs[i] = getPC() + bc.sb4();
    }
    return this;
  }

  void link(Instruction[] map) {
    jumpDefault = map[defaultPc].getLabel(this);
    targets = new Instruction[keys.length];
    for (int i = 0; i < keys.length; i++) targets[i] = map[targetPcs[i]].getLabel(this);
  }

  void walk(InstructionFlowWalker walker) {
    // Case targets go to the walker before the default, once per key even when keys share a
    // target.
    for (int i = 0; i < targets.length; i++) walker.run(targets[i], this);
    walker.run(jumpDefault, this);
  }

  protected String toString_primary(int indent) {
    String s = "";
    for (int i = 0; i < keys.length; i++)
      s = s + "\n" + Utilities.padRight("", indent, ' ') + "  case " + keys[i] + ": goto L"
        + targetPcs[i] + ";";
    return s;
  }

  protected Statement[] inflateBody(CodeGenerator gen) {
    // Two statements per key, a case and its jump, plus two for the default.
    StatementStack s = new StatementStack(2 * keys.length + 2);
    for (int i = 0; i < keys.length; i++) {
      s.push(new CaseStatement(0, gen.makeArgument(keys[i])));
      s.push(gen.makeJump(targets[i]));
    }
    s.push(new CaseStatement(0, null));
    s.push(gen.makeJump(jumpDefault));
    return s.toArray();
  }
}
