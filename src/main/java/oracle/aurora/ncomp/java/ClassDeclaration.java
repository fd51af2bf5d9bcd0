package oracle.aurora.ncomp.java;

/**
 * The entry of a class in the environment: its name and type, and its definition once it
 * is loaded or parsed.
 */
public class ClassDeclaration implements Constants {
    private Identifier name;
    private Type type;
    private ClassDefinition definition;

    /** An array class is named by its signature, "[Ljava.lang.String;". */
    public ClassDeclaration(Identifier name) {
	this.name = name;
	String s = name.toString();
	this.type = s.startsWith("[") ? Type.tType(s.replace('.', '/')) : Type.tClass(name);
    }

    public ClassDeclaration(Type type) {
	this.type = type;
	this.name = type.isArrayType()
	    ? Identifier.lookup(type.getTypeSignature().replace('/', '.')) : type.getClassName();
    }

    public Type getType() { return type; }
    public Identifier getName() { return name; }
    public boolean isDefined() { return definition != null; }
    public ClassDefinition getClassDefinition() { return definition; }
    public void setDefinition(ClassDefinition definition) { this.definition = definition; }

    /** The definition, loaded through env when it is not yet there. */
    public ClassDefinition getClassDefinition(Environment env) throws ClassNotFound {
	if (definition == null) {
	    env.loadDefinition(this);
	    if (definition == null) {
		throw new ClassNotFound(getName());
	    }
	}
	return definition;
    }

    public String toString() {
	return getName().toString();
    }
}
