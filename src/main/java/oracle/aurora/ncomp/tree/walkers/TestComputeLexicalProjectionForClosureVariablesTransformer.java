package oracle.aurora.ncomp.tree.walkers;

import java.util.Vector;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.closures.LexicalProjection;
import oracle.aurora.ncomp.tree.NewInstanceExpression;

/**
 * Reports, through the environment's output, the lexical projection of each anonymous
 * class in a field or method: the locals and parameters of the enclosing methods it uses,
 * one line a class, for example "lexical projection of new Runnable in C.run at line 5: {n, total}".
 */
public class TestComputeLexicalProjectionForClosureVariablesTransformer extends FieldTransformer {
    public void run(SourceField f) {
	LexicalProjection p = new LexicalProjection(f);
	Vector closures = p.getClosures();
	for (int i = 0; i < closures.size(); i++) {
	    NewInstanceExpression n = (NewInstanceExpression) closures.elementAt(i);
	    Vector locals = p.getProjection(n);
	    StringBuffer b = new StringBuffer("lexical projection of new " + n.getRight()
					      + " in " + p.getMethod(n) + " at line " + n.getWhere()
					      + ": {");
	    for (int j = 0; j < locals.size(); j++) {
		b.append((j > 0 ? ", " : "") + ((FieldDefinition) locals.elementAt(j)).getName());
	    }
	    env.output(b.append("}").toString());
	}
    }
}
