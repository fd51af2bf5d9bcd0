/*
 * Splits a method's instruction flow into straight-line runs, one walker per run, and links them
 * into a tree that is printed as nested loops. Each walker adds itself to the shared static stack
 * instances when it is built. spawn makes a child that continues at the next run with a replicated
 * flow state, so prev, next and distance record the spawning tree. When an already reached
 * instruction starts an ancestor's run, that ancestor becomes a loop header, and the walkers
 * between them get up set to it. When the outer walker finishes, buildForest groups walkers under
 * their headers, showForest prints them, and instances is reset.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Stack;

class StructDataFlowWalker extends DataFlowWalker {
  StructDataFlowWalker(InstructionFlow flow, FlowState state) {
    super(flow, state);
    // id is this walker's index in instances at creation; showStructuredFlow indexes its follows
    // array by it.
    id = instances.size();
    instances.push(this);
  }

  /**
   * Shared by all walkers of the method being walked; buildAndShowForest replaces it with an empty
   * stack, so the next outer walk numbers its walkers from 0 again.
   */
  static Stack instances = new Stack();

  /**
   * prev is the walker that spawned this one; up is the innermost loop header whose body holds
   * this walker, or null at top level.
   */
  private StructDataFlowWalker prev, up;
  /**
   * Walkers spawned by this one, in spawn order; detectLoopWith may replace the top entry with a
   * loop header.
   */
  private Stack next = new Stack();
  private Instruction start, last;
  /**
   * distance is the spawn depth, 0 for the outer walker; a larger distance means a more deeply
   * nested header.
   */
  private int distance, id;
  boolean isLoopHeader = false;
  /**
   * Walkers whose up is this header, filled by buildForest.
   */
  private Stack loopBody = new Stack();

  public int getStartPC() {
    return start.getPC();
  }

  /**
   * Searches the ancestors, starting at prev, for a walker whose run begins at to. On a match it
   * marks that ancestor a header, replaces the top of prev.next with it, and pops the top of
   * instances, which removes this walker only while it is still the newest one. Returns the
   * header, or null.
   */
  public StructDataFlowWalker detectLoopWith(Instruction to) {
    if (Debug.dataflowwalker_struct) System.out.print("-- jumptarget's walker: "
                                                      + this.toStringShort());
    for (StructDataFlowWalker p = this.prev; p != null; p = p.prev) {
      if (Debug.dataflowwalker_struct) System.out.print(" <- " + p.toStringShort());
      if (p.start == to) {
        p.isLoopHeader = true;
        this.prev.next.pop();
        this.prev.next.push(p);
        instances.pop();
        if (Debug.dataflowwalker_struct) System.out.println(" ");
        return p;
      }
    }
    if (Debug.dataflowwalker_struct) System.out.println(" ");
    return null;
  }

  /**
   * Sets up to from on each walker strictly between from and back, unless the walker already has a
   * deeper header. For example, with from at distance 2, a walker whose up is at distance 1 takes
   * from, and one whose up is at distance 3 keeps it. from must be an ancestor of back.
   */
  public static void structurizeSubFlow(StructDataFlowWalker from,
                                        StructDataFlowWalker back) {
    int d = from.distance;
    for (StructDataFlowWalker p = back.prev; p != from; p = p.prev) {
      if (Debug.dataflowwalker_struct) System.out.print(" <--< " + p);
      if (p.up == null || p.up.distance < d) p.up = from;
    }
    if (Debug.dataflowwalker_struct) System.out.println(" ");
  }

  DataFlowWalker spawn() {
    StructDataFlowWalker w = new StructDataFlowWalker(getFlow(), getJavaState().replicate());
    next.push(w);
    w.prev = this;
    w.distance = this.distance + 1;
    return w;
  }

  /**
   * The child finishes its whole walk, including its own spawns, before to is returned.
   */
  public Instruction run(Instruction to, Instruction from) {
    spawn().iterate(to);
    return to;
  }

  public void iterate() {
    iterate(getStart() != null ? getStart() : getFlow().getInstructions());
  }

    /**
     * Ends the run before j when this walker has already spawned, when j is a jump target, or when
     * the run itself began at a jump target; a run that starts at a jump target therefore hands
     * over after its first instruction.
     */
    private boolean shouldSpawnNewWalkerInsteadOfContinue(Instruction j) {
	return next.size() > 0 || j.isJumpTarget() || start.isJumpTarget();
    }

  /**
   * Wall-clock milliseconds: time in structurize and in buildForest for the current method, plus a
   * running total across methods.
   */
  private static int structurizeSubFlow_time = 0, structurizeSubFlow_scan_time = 0,
    structurizeSubFlow_time_total = 0;

  void structurize(Instruction j) {
    // A back edge is looked for only when the instruction's own structurize check returns true.
    if (j.structurize(this)) {
      StructDataFlowWalker from = detectLoopWith(j);
      if (from != null) {
        if (Debug.dataflowwalker_struct) System.out.println("-- loop header: " + from);
        structurizeSubFlow(from, this);
      }
    }
  }

  boolean isOuterWalker() {
    return this.distance == 0;
  }

  void setClocks() {
    structurizeSubFlow_time = structurizeSubFlow_scan_time = 0;
  }

  public void iterate(Instruction j) {
    // The outer walker clears the per-method timers before walking.
    if (isOuterWalker()) setClocks();
    start = j;
    while (j != null) {
      last = j;
      if (j.isReached()) {
        long t = System.currentTimeMillis();
        structurize(j);
        structurizeSubFlow_time += (System.currentTimeMillis() - t);
      }
      if (j.walkIsRedundant(this)) break;
      // The evaluated state is installed before walk, so walk sees the state after j.
      setJavaState(j.abstractEvaluate(this));
      j.walk(this);
      // An instruction without fall-through, such as Switch, ends the run here.
      if (!j.hasImplicitFlow()) break;
      Instruction n = j.getNext();
	    if (shouldSpawnNewWalkerInsteadOfContinue(n)) {
		run(n, j);
		break;
	    }
      j = n;
    }
    // Reached only after every nested walk has returned, so the forest covers all walkers.
    if (isOuterWalker()) {
      buildAndShowForest();
    }
  }

  void buildAndShowForest() {
    debugShowAll();
    long t = System.currentTimeMillis();
    Stack forest = buildForest();
    structurizeSubFlow_scan_time += (System.currentTimeMillis() - t);
    if (Debug.dataflowwalker_struct) System.out.println("-- structurizeSubFlow_scan_time: " +
                       structurizeSubFlow_scan_time);
    if (Debug.dataflowwalker_struct) System.out.println("-- structurizeSubFlow_time: " +
                       structurizeSubFlow_time);
    structurizeSubFlow_time_total += structurizeSubFlow_time + structurizeSubFlow_scan_time;
    if (Debug.dataflowwalker_struct) System.out.println("-- structurizeSubFlow_time_total: " +
                       structurizeSubFlow_time_total);
    showForest(forest);
    // Drops every walker of this method, so ids for the next one start from 0.
    instances = new Stack();  // reset when done
  }

  /**
   * Walkers that have an up go into that header's loopBody, in instances order; the rest become
   * roots.
   */
  public static Stack buildForest() {
    Stack forest = new Stack();
    StructDataFlowWalker[] walkers =
        new StructDataFlowWalker[instances.size()];
    instances.copyInto(walkers);
    for (int i = 0; i < walkers.length; i++) {
      StructDataFlowWalker w = walkers[i];
      if (w.up != null) {
        w.up.loopBody.push(w);
      }
      else forest.push(w);
    }
    return forest;
  }

  public String toStringShort() {
    // For example, header 3 covering pcs 10 to 24 gives {H:3 10-24}. last must be set, so this
    // works only after iterate has walked at least one instruction.
    return (isLoopHeader ? "{H:" : "{B:") + id +" " + getStartPC() + "-" + last.getPC() + "}";
  }

  public String toString() {
    String s = toStringShort();
    // Removes the closing brace to append distance and up; body walker 5 at distance 2 under that
    // header reads {B:5 30-36 2 {H:3 10-24}}.
    return (s.substring(0, s.length() - 1)) + " " + this.distance +
        (this.up != null ? " " + this.up.toStringShort() : " ") + "}";
  }

  public void debugShowAll() {
    StructDataFlowWalker[] walkers =
        new StructDataFlowWalker[instances.size()];
    instances.copyInto(walkers);
    for (int i = 0; i < walkers.length; i++) {
      if (Debug.dataflowwalker_struct) System.out.println("--    " + walkers[i]);
    }
  }

  public static void showForest(Stack forest) {
    Enumeration trees = forest.elements();
    while (trees.hasMoreElements()) {
      StructDataFlowWalker root = (StructDataFlowWalker)trees.nextElement();
      root.showStructuredFlow(0) ;
    }

  }

  public void showStructuredFlow(int indent) {
        if (isLoopHeader) {
      if (Debug.dataflowwalker_struct) System.out.println(pad.substring(0, indent) + "while (true) " +
                         this.id +" {");
        }
        else {
      if (Debug.dataflowwalker_struct) System.out.println(pad.substring(0, indent) + this.id +" {");
        }
    showInstructions(indent + 4);
    if (isLoopHeader) {
      // Successors of body walkers that are neither this header nor directly inside it are printed
      // as exits. Storing them by id removes duplicates and orders them by id; every id must stay
      // below instances.size().
      StructDataFlowWalker[] follows =
          new StructDataFlowWalker[instances.size()];
      Enumeration trees = loopBody.elements();
      while (trees.hasMoreElements()) {
        StructDataFlowWalker root = (StructDataFlowWalker)trees.nextElement();
        root.showStructuredFlow(indent + 6);
        Enumeration sucs = root.next.elements();
        while (sucs.hasMoreElements()) {
          StructDataFlowWalker w = (StructDataFlowWalker)sucs.nextElement();
          if (w != this && w.up != this) {
            follows[w.id] = w;
          }
        }
      }
      if (Debug.dataflowwalker_struct) System.out.print(pad.substring(0, indent) + "}");
      for (int i = 0; i < follows.length; i++) {
        if (follows[i] != null) {
          if (Debug.dataflowwalker_struct) System.out.print(" " + follows[i].id);
        }
      }
      if (Debug.dataflowwalker_struct) System.out.print("\n");
    }
    else {
      if (Debug.dataflowwalker_struct) System.out.print(pad.substring(0, indent) + "}");
      Enumeration sucs = next.elements();
      while (sucs.hasMoreElements()) {
        StructDataFlowWalker w = (StructDataFlowWalker)sucs.nextElement();
        if (Debug.dataflowwalker_struct) System.out.print(" " + w.id);
      }
      if (Debug.dataflowwalker_struct) System.out.print("\n");
    }
  }
  /**
   * indent must not exceed this string's length, or substring throws.
   */
  static String pad =
      "                                               ";
  /**
   * Prints start through last inclusive, dropping the first two characters of each instruction's
   * text; last must be reachable from start through getNext.
   */
  public void showInstructions(int indent) {
    Instruction j = start;
    while (true) {
      if (Debug.dataflowwalker_struct) System.out.println(pad.substring(0, indent) +
                         j.toString() .substring(2));
      if (j == last) break;
      j = j.getNext();
    }
  }

}
