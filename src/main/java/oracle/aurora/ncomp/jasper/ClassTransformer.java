package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceClass;

/**
 * A transformation run over a whole parsed class, in place. The WITH_CLASS_TRANSFORMER
 * macro makes one by its class name and runs it over the class that follows.
 */
public abstract class ClassTransformer {
    protected Environment env;

    /** Takes the environment to work in; answers this transformer. */
    public ClassTransformer init(Environment env) {
	this.env = env;
	return this;
    }

    public abstract void run(SourceClass c);
}
