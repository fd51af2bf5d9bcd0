package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * A transformation run over one field or method of a parsed class, in place. The
 * WITH_FIELD_TRANSFORMER macro makes one by its class name and runs it over every field.
 */
public abstract class FieldTransformer {
    protected Environment env;

    /** Takes the environment to work in; answers this transformer. */
    public FieldTransformer init(Environment env) {
	this.env = env;
	return this;
    }

    public abstract void run(SourceField f);
}
