/*
 * Registers nine top-level macros under names built by makeName. It also offers a static hygiene
 * step that runs one field transformer over every field of a parsed class.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.walkers.TestComputeLexicalProjectionForClosureVariablesTransformer;

public class TopLevelDefinitions extends ParserExtensionPackage {
    private String WITH_NO_SPICE_TopLevel;
    private String EXTEND_TopLevel;
    private String WITH_CLASS_TRANSFORMER_TopLevel;
    private String WITH_FIELD_TRANSFORMER_TopLevel;
    private String WITH_GENERATED_TRAVERSE_METHOD_TopLevel;
    private String AGGREGATE_TopLevel;
    private String WITH_CLOSURES_TopLevel;
    private String HYGIENIC_TopLevel; 
    private String EVERY_CLASS_HYGIENIC_TopLevel; 

    /**
     * Does nothing unless decl is a SourceClass. Otherwise one
     * TestComputeLexicalProjectionForClosureVariablesTransformer is created, then re-initialised
     * with env before it runs on each field.
     */
    public static void hygiene(Environment env, TopLevel decl) {

        if ( (decl instanceof SourceClass) ) {   // protect toplevels
            SourceClass cdef = (SourceClass)decl;

            FieldTransformer fieldTransformer;
            fieldTransformer =  new TestComputeLexicalProjectionForClosureVariablesTransformer();
            // Fields form a chain from getFirstField through getNextField that ends at null, so a
            // class with no fields gets zero runs. Each entry is cast to SourceField, so the chain
            // must hold only SourceField objects.
            for (FieldDefinition f = cdef.getFirstField();
                 f != null; 
                 f = f.getNextField()) {

                fieldTransformer.init(env).run( (SourceField)f );
            }
        }
    }

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // The parser is handed to the base package before any macro is created, since macros such
        // as WITH_CLOSURES read the top-level map through this package's getParser.
        super.init(parser);

        // Register each top-level macro under its name in this package
        new WITH_NO_SPICE_TopLevel().init(makeName("WITH_NO_SPICE"), this);

        new EXTEND_TopLevel().init(makeName("EXTEND"), this);

        new WITH_CLASS_TRANSFORMER_TopLevel().init(makeName("WITH_CLASS_TRANSFORMER"), this);

        new WITH_FIELD_TRANSFORMER_TopLevel().init(makeName("WITH_FIELD_TRANSFORMER"), this);

        new WITH_GENERATED_TRAVERSE_METHOD_TopLevel().init(makeName("WITH_GENERATED_TRAVERSE_METHOD"), this);

        new AGGREGATE_TopLevel().init(makeName("AGGREGATE"), this);

        new WITH_CLOSURES_TopLevel().init(makeName("WITH_CLOSURES"), this);

        new HYGIENIC_TopLevel().init(makeName("HYGIENIC"), this);

        new EVERY_CLASS_HYGIENIC_TopLevel().init(makeName("EVERY_CLASS_HYGIENIC"), this);

        return this;
    }
}
