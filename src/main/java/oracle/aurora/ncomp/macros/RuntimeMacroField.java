package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.PoundDefineMacro;

/** A field macro of RuntimeMacros: it reads a member declaration or an argument list and
 *  expands to a member that prints a C preprocessor definition.
 */

abstract class RuntimeMacroField extends ParserExtension implements Constants {

    RuntimeMacros runtimeMacros;

    /** The error of a macro without its method, made where the macro starts. */
    private SyntaxError misuse;

    /**
     * Binds this extension into the parser's field map under name, so a member starting with
     * that name is handed to parse. Returns this so it can be chained.
     */
    public ParserExtension init(String name, RuntimeMacros pkgExtension) {
        runtimeMacros = pkgExtension;
        ParserExtensionMap fieldMap
            = runtimeMacros.getParser().getFieldMap();

        init(name, fieldMap);
        fieldMap.bind(name, this);
        return this;
    }

    /** A name, scanned past. */
    Identifier parseName() throws IOException, SyntaxError {
        Identifier id = parser.getIdentifier();
        parser.expect(IDENTIFIER);
        return id;
    }

    /** "(Name)", the name of a class struct. */
    Identifier parseStructName() throws IOException, SyntaxError {
        parser.expect(LPAREN);
        Identifier id = parseName();
        parser.expect(RPAREN);
        return id;
    }

    /** A method declaration whose body is "return expr;". */
    FieldDefinition parseMethod() throws IOException, SyntaxError {
        misuse = parser.syntaxError(name + " needs a method that returns an expression");
        Object member = parser.parseField();
        if (!(member instanceof FieldDefinition) || !((FieldDefinition) member).isMethod()) {
            throw misuse;
        }
        return (FieldDefinition) member;
    }

    /** The macro "#define name(args) expr" of a method returning expr. */
    FieldDefinition defineMacro(FieldDefinition method, Identifier name) throws SyntaxError {
        SourceField renamed = new SourceField(env, null, method.getDocumentation(),
                                              method.getModifiers(), method.getType(), name,
                                              method.getArguments(), method.getExceptions(),
                                              (Statement) method.getValue());
        try {
            PoundDefineMacro macro = new PoundDefineMacro(renamed);
            parenthesize(macro.getBody(), macro.getParameters());
            return new MacroDefinitionField(name, macro);
        } catch (CompilerError e) {
            throw misuse;
        }
    }

    /** Puts each use of a parameter in o in parentheses, "(a)", so that a macro's argument
     *  stays one operand in the body. */
    static void parenthesize(Object o, Identifier[] params) {
        if (o instanceof IdentifierExpression) {
            for (int i = 0; i < params.length; i++) {
                if (((IdentifierExpression) o).getIdentifier() == params[i]) {
                    ((IdentifierExpression) o).setIdentifier(Identifier.lookup("(" + params[i] + ")"));
                }
            }
        } else if (o instanceof Syntax || o instanceof Object[]) {
            Object[] parts = o instanceof Syntax ? ((Syntax) o).getParts() : (Object[]) o;
            for (int i = 0; i < parts.length; i++) {
                parenthesize(parts[i], params);
            }
        }
    }

    /** The member that prints definition. */
    FieldDefinition define(Identifier name, Syntax definition) {
        return new MacroDefinitionField(name, definition);
    }
}
