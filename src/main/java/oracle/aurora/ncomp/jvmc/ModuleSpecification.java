package oracle.aurora.ncomp.jvmc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.lisp.List;
import oracle.aurora.ncomp.tree.lisp.LispTokenizer;

/**
 * A module specification: a file of lisp forms naming the classes of a module, e.g.
 * <pre>
 *   ;; the bank module
 *   (module bank
 *     (class bank.Account)
 *     (class bank.Teller isDefinersRights))
 * </pre>
 * (class ...) forms may also stand at the top level.
 */
public class ModuleSpecification {

    private String fileName;
    private Translator translator;
    private Identifier name = null;
    private ModuleSpecificationEnvironment env = new ModuleSpecificationEnvironment();

    public ModuleSpecification(String fileName, Translator translator) {
	this.fileName = fileName;
	this.translator = translator;
    }

    public ModuleSpecificationEnvironment getEnv() { return env; }

    /** The name of the module form, or null. */
    public Identifier getName() { return name; }

    static final Identifier idModule = Identifier.lookup("module");
    static final Identifier idClass = Identifier.lookup("class");

    /**
     * Reads the file and answers the classes it lists that can be found; one that cannot is
     * reported and left out, so collectDefinitions finds fewer classes than the module lists.
     */
    public Identifier[] parse() throws IOException {
	InputStream in;
	try {
	    in = new FileInputStream(fileName);
	} catch (IOException e) {
	    throw new Error("can not read module specification " + fileName);
	}
	try {
	    StreamTokenizer t = new LispTokenizer(in);
	    for (Syntax form; (form = read(t)) != null;) enter(form);
	} finally {
	    in.close();
	}
	Identifier[] names = env.getClassNames();
	Vector found = new Vector();
	for (int i = 0; i < names.length; i++) {
	    try {
		translator.getEnv().getClassDeclaration(names[i]).getClassDefinition(translator.getEnv());
		found.addElement(names[i]);
	    } catch (ClassNotFound e) {
		translator.output("module " + fileName + ": can not find " + names[i]);
	    } catch (Error e) {
		translator.output("module " + fileName + ": can not load " + names[i]);
	    }
	}
	Identifier[] a = new Identifier[found.size()];
	found.copyInto(a);
	return a;
    }

    private void enter(Syntax form) {
	if (!(form instanceof List)) return;
	List l = (List) form;
	Identifier head = ModuleSpecificationEnvironment.word(l.getHead());
	if (head == idClass) {
	    env.addClass(l);
	} else if (head == idModule && l.getTail() != null) {
	    name = ModuleSpecificationEnvironment.word(l.getTail().getHead());
	    for (List e = l.getTail().getTail(); e != null; e = e.getTail()) enter(e.getHead());
	}
    }

    /** The next form: a List, a word, a number or a string; null at the end of the file. */
    private Syntax read(StreamTokenizer t) throws IOException {
	int tok = t.nextToken();
	switch (tok) {
	case StreamTokenizer.TT_EOF:
	    return null;
	case StreamTokenizer.TT_WORD:
	    return new IdentifierExpression(0, Identifier.lookup(t.sval));
	case StreamTokenizer.TT_NUMBER:
	    return new IntExpression(0, (int) t.nval);
	case '"':
	    return new StringExpression(0, t.sval);
	case '(':
	    Vector v = new Vector();
	    while (t.nextToken() != ')') {
		if (t.ttype == StreamTokenizer.TT_EOF)
		    throw new Error(fileName + ":" + t.lineno() + ": missing )");
		t.pushBack();
		v.addElement(read(t));
	    }
	    Syntax[] es = new Syntax[v.size()];
	    v.copyInto(es);
	    return es.length == 0 ? new List(null) : List.make(es);
	}
	throw new Error(fileName + ":" + t.lineno() + ": unexpected " + (char) tok);
    }
}
