package oracle.aurora.ncomp.jvmc;

/**
   Private parts of translated class definitions.
*/
public class PrivateHeader extends HeaderFileBuilder {
    
    protected PrivateHeader(){}

    /**
     * Makes the prototype; cloneNewPrivateHeader gives a fresh, unbuilt instance.
     */
    public static PrivateHeader makePrototype(){
	return new PrivateHeader();
    }

    public PrivateHeader cloneNewPrivateHeader(){
	return new PrivateHeader();
    }

    /**
     * super.build runs first; the private header file and its externals are set afterwards.
     */
    public void build(TranslatedClass tc,Translator g){
	super.build(tc,g);
	setFile
	    (new CHeaderFile
	     (tc.getOutputPrivateHeaderFileName(g),
	      g.getNameMapper().classPrivateHeaderFileToken(tc.getClassDefinition()),
	      "private definitions for translated \n"+tc.getClassDefinition()+".",
	      "Contains private declarations and CPP macros."));

	/* externals */
	getFile().add(tc.getExternals());
    }

    /**
       Instance layouts and accessors go into the private header
       only when there is no public header.
    */
    protected void buildInstanceLayoutsAndAccessors(TranslatedClass tc,Translator g){
	// Leaves layouts and accessors out here when a public header exists, so they are not emitted
	// twice.
	if(!this.withPublicHeader()){super.buildInstanceLayoutsAndAccessors(tc,g);}
    }

}
