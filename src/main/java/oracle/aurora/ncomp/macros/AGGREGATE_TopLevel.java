/*
 * Registers a top-level macro that parses the next top-level declaration and, when it is a class,
 * adds to it a public constructor with one argument per chosen instance variable. init binds the
 * extension into the parser's top-level map under the given name. parse scans past the macro's
 * name, parses the declaration and hands it to expand, which answers the same declaration with the
 * new member added. Any other kind of declaration passes through unchanged.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;
import java.util.Vector;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.TopLevel;

/** Gives the following class a constructor that takes a value for each of its instance
 *  variables, in order, and sets them (a final variable with an initializer is left out).
 */

class AGGREGATE_TopLevel extends ParserExtension implements Constants {

    TopLevelDefinitions topleveldefinitions;

    public AGGREGATE_TopLevel() {
        ;
    }

    public AGGREGATE_TopLevel(ParserExtension pe) {
        init(pe);
    }

    public ParserExtension init(String name, TopLevelDefinitions pkgExtension) {
        topleveldefinitions = pkgExtension;
        ParserExtensionMap topLevelMap 
            = topleveldefinitions.getParser().getTopLevelMap();

        init(name, topLevelMap);
        topLevelMap.bind(name, this);
        return this;
    }

    public TopLevel expand(TopLevel decl) {
        if ( (decl instanceof SourceClass) ) {
            SourceClass cdef = (SourceClass)decl;
            Vector fields = new Vector();
            for (FieldDefinition f = cdef.getFirstField(); f != null; f = f.getNextField()) {
                // Kept are non-static variables whose value is not a SourceClass. A final field
                // that has an initializer is dropped, because the constructor could not assign it.
                if (f.isVariable() && !f.isStatic() && !(f.getValue() instanceof SourceClass)
                    && !(f.isFinal() && f.getValue() != null)) {
                    fields.addElement(f);
                }
            }
            // The three arrays run in parallel: argument i has the name and type of the i-th kept
            // field, and statement i assigns it. So fields x and y give a constructor (x, y) with
            // the body this.x = x; this.y = y;. With no kept fields, the constructor takes no
            // arguments and has an empty body.
            Identifier[] names = new Identifier[fields.size()];
            Type[] types = new Type[fields.size()];
            Statement[] body = new Statement[fields.size()];
            for (int i = 0; i < names.length; i++) {
                FieldDefinition f = (FieldDefinition)fields.elementAt(i);
                names[i] = f.getName();
                types[i] = f.getType();
                // The argument has the same name as the field, so the target must go through this
                // to reach the field.
                body[i] = new ExpressionStatement(0, new AssignExpression(0,
                    new FieldExpression(0, new ThisExpression(0), names[i]),
                    new IdentifierExpression(0, names[i])));
            }
            cdef.addMember(new SourceField(env, cdef, null, M_PUBLIC,
                                           Type.tMethod(Type.tVoid, types), idInit, names, null,
                                           new CompoundStatement(0, body)));
        }
        return decl;
    }

    public Object parse(Identifier name) throws IOException, SyntaxError {
        // Moves past the macro's own name so that parseTopLevel starts at the declaration.
        parser.scan();
        return expand(parser.parseTopLevel());
    }
}
