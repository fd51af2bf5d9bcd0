/*
 * Registers eight runtime macros with the parser. When init is called, each macro gets a name
 * built by makeName and receives this package in its own init. Two static helpers build accessor
 * identifiers by joining a class struct name and an accessed name into one string.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

/** The runtime macros replace highly-repetitive, tedious Java incantations
 *  for important runtime methods with natural templates.
 */

public class RuntimeMacros extends ParserExtensionPackage {

    private String DEF_CPP_MACRO_Field; 
    private String DEF_FIELD_ACCESSOR_NAME_Field; 
    private String DEF_ACCESSOR_MACRO_GETTER_Field; 
    private String DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER_Field;
    private String DEF_OPERATOR_Field; 
    private String DEF_JTC_MACRO_Field; 
    private String DEF_JVMC_MACRO_Field; 
    private String DEFNAME_Field; 

    /**
     * Builds the accessor name with a CP_ segment: classStructName Foo and accessedName bar give
     * the looked-up identifier getJVM_CP_Foo_FIELD_bar.
     */
    static Identifier makeFieldAccessorName(Identifier classStructName,
                                            String accessedName) {
        return Identifier.lookup("getJVM_CP_"+classStructName+"_FIELD_"+accessedName);
    }

    /**
     * Same shape without the CP_ segment, so Foo and bar give getJVM_Foo_FIELD_bar.
     */
    static Identifier makeInstanceStructFieldAccessorName(Identifier classStructName,
                                                          String accessedName) {
        return Identifier.lookup("getJVM_"+classStructName+"_FIELD_"+accessedName);
    }

    public ParserExtensionPackage init(RebindingBatchParser parser) {
        // The base package receives the parser first, and only then are the macros below created,
        // each handed this package.
        super.init(parser);

        // Register each macro under its name in this package
        new Def_CPP_Macro_Field().init(makeName("DEF_CPP_MACRO"), this);

        new Def_field_accessor_name_Field().init(makeName("DEF_FIELD_ACCESSOR_NAME"), this);
        
        new Def_accessor_macro_getter_Field().init(makeName("DEF_ACCESSOR_MACRO_GETTER"), this);
        
        new Def_instance_struct_accessor_macro_getter_Field().init(makeName("DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER"), this);

        new DEF_OPERATOR_Field().init(makeName("DEF_OPERATOR"), this);
        
        new DEF_JTC_MACRO_Field().init(makeName("DEF_JTC_MACRO"), this);

        new DEF_JVMC_MACRO_Field().init(makeName("DEF_JVMC_MACRO"), this);

        new Defname_Field().init(makeName("DEFNAME"), this);

        return this;
    }
}
