/*
 * Builds C source for a static hash table that maps a Java class name to its entry in the
 * native-compiled class tables. The constructor hashes every name with the same function that is
 * later emitted as C, collecting index chains per bucket on Stacks. build() then flattens those
 * chains into a bucket array, records each chain's start in a key array, and returns a Splicer
 * holding both arrays, the C hash function and the lookup function that walks a chain comparing
 * names. Bucket numbers are taken modulo the length of getHashCodes(), which is fixed on first use
 * from classNames.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignAddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.AssignSubtractExpression;
import oracle.aurora.ncomp.tree.BitAndExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CommaExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.DivideExpression;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.GreaterExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.MultiplyExpression;
import oracle.aurora.ncomp.tree.NotEqualExpression;
import oracle.aurora.ncomp.tree.NotExpression;
import oracle.aurora.ncomp.tree.PostDecExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;
import oracle.aurora.ncomp.tree.RemainderExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

class PreTranslatedClassNameHashTableBuilder {

    /**
     * Environment handed to the SourceFields of the two emitted functions.
     */
    Environment env;
    /**
     * Names to index; the name at position i is stored in the tables as i+1.
     */
    String[] classNames;

    /**
     * One chain per bucket, allocated lazily; a null slot means no name hashed there, otherwise
     * the -1 terminator sits at the bottom with class indices above it.
     */
    private Stack[]hashCodes=null;
    public Stack[]getHashCodes() {
	if(hashCodes==null){hashCodes=computeHashCodes();}
	return hashCodes;
    }
    /**
     * The bucket count is one more than the number of names, e.g. three names give four buckets;
     * classNames must be set before the first call.
     */
    protected Stack[]computeHashCodes() {
	return new Stack[1+classNames.length];
    }

    /**
     * Parallel to the chains: after build() each slot holds the offset of that bucket's chain in
     * the bucket table, or -1 for an empty bucket.
     */
    private Expression[]hashCodeExprs=null;
    public Expression[]getHashCodeExprs() {
	if(hashCodeExprs==null){hashCodeExprs=computeHashCodeExprs();}
	return hashCodeExprs;
    }
    /**
     * Same length as getHashCodes(), so both arrays are indexed by bucket number.
     */
    protected Expression[]computeHashCodeExprs() {
	return new Expression[getHashCodes().length];
    }

    /**
     * Emitted key table: bucket number to the start offset of its chain in the bucket table, or -1
     * when empty.
     */
    static Identifier keyTableName=
	Identifier.lookup("jol_native_compiled_class_hash_keys");
    /**
     * Emitted bucket table: all chains of class indices laid end to end, each closed by -1.
     */
    static Identifier bucketTableName=
	Identifier.lookup("jol_native_compiled_class_hash_buckets");

    final static int classTableHeaderSize=1;

    /**
     * init() reads classNames, so it must be assigned first.
     */
    PreTranslatedClassNameHashTableBuilder(String[]names) {
	classNames=names;
	init();
    }
    /**
     * Each bucket's chain gets the -1 terminator as its first push, then names are pushed as i+1
     * in input order; if names A and B both land in bucket 0 the chain is [-1, 1, 2] from bottom
     * to top.
     */
    void init() {
	// Population of the hash table...
	int len;
	// The modulus is the table length, not the number of names, and the same length is emitted as
	// a constant into the lookup function so both sides agree.
	len=getHashCodes().length;
	if(classNames==null){return;}
	for(int i=0;i<classNames.length;i++){
	    int hashCode,idx;
	    hashCode=makeHashCode(classNames[i]);
	    // Clearing the sign bit keeps the remainder non-negative, and the emitted lookup applies
	    // the same mask and modulus; for example hash 3687 with 3 buckets gives bucket 0, since
	    // 3687 = 3*1229.
	    idx=(hashCode&0x7fffffff)%len;
	    // note: minus one is used to indicate end of a chain.
	    if(getHashCodes()[idx]==null){
		Stack s;
		s=(getHashCodes()[idx]=new Stack<Object>());
		// Pushed first so that popping the chain in build() yields it last, closing that chain in
		// the bucket table.
		s.push(unBound);
	    }
	    getHashCodes()[idx].push(makeIntExpr(i+1));
	}
    }

    /**
     * Wraps an int literal in a cast to sb4 so every emitted table entry has that type.
     */
    private static Expression makeIntExpr(int i){
	return new CastExpression(0,new IdentifierExpression(0,Identifier.lookup("sb4")),Syntax.make(i));
    }
    private int makeHashCode(String javaClassName){
	char[]chars;
	chars=javaClassName.toCharArray();
	return makeHashCode(chars,chars.length);
    }
    /**
     * Must give the same value as the emitted jol_native_compiled_class_hash_code for the same
     * characters, otherwise a lookup would search a different bucket than the one filled here; int
     * overflow simply wraps.
     */
    private int makeHashCode(char[]val,int len){
	int h,off,skip;
	h=0;
	off=0;
	// Short names use every char with multiplier 37: "ab" gives 97*37+98 = 3687.
	if(len<16){
	    for(int i=len;i>0;i--){
		h=37*h+val[off++];
	    }
	} else {
	    // Names of 16 or more chars are sampled every len/8 positions with multiplier 39; for
	    // length 20 skip is 2 and offsets 0,2,...,18 are read, ten samples, and off stays below
	    // len because i always equals len-off.
	    skip=len/8;
	    for(int i=len;i>0;i-=skip,off+=skip){
		h=39*h+val[off];
	    }
	}
	return h;
    }

    /**
     * Marks both an empty bucket in the key table and the end of a chain in the bucket table.
     */
    static Expression unBound=makeIntExpr(-1);
    /**
     * Must run after init() has filled the chains; popping empties each Stack, so the chains are
     * used up by one call.
     */
    public Syntax build() {

	//
	// table-idx -> static-class-table-data
	//
	Expression[]classTableData=new Expression[classNames.length];

	int incr;
	//
	// buckets -> table-indexes
	//
	Expression[]buckets;
	// getHashCodeExprs() allocates on demand, so every bucket slot is visited here.
	if((buckets=getHashCodeExprs())!=null){
	    // Indicate with the value '-1' that nothing is in a bucket...
	    for(int i=0;i<buckets.length;i++){
		// Empty buckets get -1 in the key table; filled ones are overwritten with their offset in
		// the loop below.
		if(buckets[i]==null){getHashCodeExprs()[i]=unBound;}
	    }
	}

	//
	// Build the tables
	//
	ExpressionStack classTable;

	// Enough capacity for every name plus one terminator per bucket.
	classTable=new ExpressionStack(classNames.length+getHashCodeExprs().length);

	// Running offset in the bucket table where the next chain starts.
	incr=0;
	Stack[]chains;
	if((chains=getHashCodes())!=null){
	    for(int i=0;i<chains.length;i++){
		Stack s;
		if((s=chains[i])!=null){
		    int cnt;

		    // Record where this chain starts before its entries are appended.
		    getHashCodeExprs()[i]=makeIntExpr(incr);
		    incr+=(cnt=s.size());
		    // Popping yields the newest index first and the -1 terminator last; continuing the A,B
		    // example with three buckets, keys become [0,-1,-1] and the bucket table [2,1,-1].
		    for(int j=0;j<cnt;j++){classTable.push((Expression)s.pop());}
		}
	    }
	}
	// From here buckets holds the flattened chains, not the key expressions.
	buckets=classTable.toArray();

	//
	// Generate the 2 tables and the 2 functions
	//

	Splicer out=new Splicer();

	// Key table, emitted as a jtc_sb4_array with one entry per bucket followed by an extra (sb4)0.
	out.add
	    (new SourceField
	     (0,null,null,0,
	      Type.tType
	      ("Loracle/aurora/ncomp/jvmc/jtc_sb4_array;"),
	      keyTableName,
	      null,
	      null,
	      new ArrayExpression
	      (0,new ExpressionStack(2)
	       .push(getHashCodeExprs())
	       .push(new CastExpression(0,new IdentifierExpression(0,Identifier.lookup("sb4")),new IntExpression(0)))
	       .toArray())));

	// Bucket table, the flattened chains followed by an extra (sb4)0.
	out.add
	    (new SourceField
	     (0,null,null,0,
	      Type.tType
	      ("Loracle/aurora/ncomp/jvmc/jtc_sb4_array;"),
	      bucketTableName,
	      null,
	      null,
	      new ArrayExpression
	      (0,new ExpressionStack(2)
	       .push(buckets)
	       .push(new CastExpression(0,new IdentifierExpression(0,Identifier.lookup("sb4")),new IntExpression(0)))
	       .toArray())));

	// Emits jol_native_compiled_class_hash_code as a static function taking the text and its
	// length; its body repeats makeHashCode step for step, with h declared sb4.
	out.add
	    (new SourceField
	     (env,null,null,Constants.M_STATIC,
	      Type.tMethod(Type.tType("Loracle/aurora/ncomp/jvmc/sb4;"),
			   (new TypeStack(2))
			   .push(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star;"))
			   .push(Type.tType("I"))
			   .toArray()),
	      Identifier.lookup("jol_native_compiled_class_hash_code"),
	      (new IdentifierStack(2))
	      .push(Identifier.lookup("val"))
	      .push(Identifier.lookup("len"))
	      .toArray(),
	      (new IdentifierStack(0)).toArray(),
	      new CompoundStatement
	      (0,
	       new StatementStack(4)
	       // sb4 h=0;
	       .push
	       (new DeclarationStatement
		(0,0,new IdentifierExpression(0,Identifier.lookup("sb4")),
		 new ExpressionStack(1)
		 .push(new AssignExpression(0,new IdentifierExpression(0,Identifier.lookup("h")),new IntExpression(0)))
		 .toArray()))
	       // int off=0;
	       .push
	       (new DeclarationStatement
		(0,0,
		 new TypeExpression(0,Type.tType("I")),
		 new ExpressionStack(1)
		 .push(new AssignExpression(0,new IdentifierExpression(0,Identifier.lookup("off")),new IntExpression(0)))
		 .toArray()))
	       // if (len < 16) {
	       .push
	       (new IfStatement
		(0,
		 new LessExpression(0,new IdentifierExpression(0,Identifier.lookup("len")),new IntExpression(16)),
		 new CompoundStatement
		 (0,
		  new StatementStack(2)
		  // int i=len;
		  .push
		  (new DeclarationStatement
		   (0,
		    0,
		    new TypeExpression(0,Type.tType("I")),
		    new ExpressionStack(1)
		    .push(new AssignExpression(0,new IdentifierExpression(0,Identifier.lookup("i")),new IdentifierExpression(0,Identifier.lookup("len"))))
		    .toArray()))
		  // for(;i>0;i--){h = (h*37) + ((ub4) val[off++]);}
		  .push
		  (new ForStatement
		   (0,null,
		    new GreaterExpression(0,new IdentifierExpression(0,Identifier.lookup("i")),new IntExpression(0)),
		    new PostDecExpression(0,new IdentifierExpression(0,Identifier.lookup("i"))),
		    new CompoundStatement
		    (0,
		     new StatementStack(1)
		     .push
		     (new ExpressionStatement
		      (0,
		       new AssignExpression
		       (0,new IdentifierExpression(0,Identifier.lookup("h")),
			new AddExpression
			(0,
			 new ExprExpression
			 (0,new MultiplyExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("h")),new IntExpression(37))),
			 new ExprExpression
			 (0,new CastExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("ub4")),
			   new ArrayAccessExpression
			   (0,
			    new IdentifierExpression(0,Identifier.lookup("val")),
			    new PostIncExpression(0,new IdentifierExpression(0,Identifier.lookup("off"))))))))))
		     .toArray())))
		 .toArray()),
		 // } else {
		 new CompoundStatement
		 (0,
		  new StatementStack(3)
		  // int skip = len/8;
		  .push
		  (new DeclarationStatement
		   (0,
		    0,
		    new TypeExpression(0,Type.tType("I")),
		    new ExpressionStack(1)
		    .push
		    (new AssignExpression
		     (0,
		      new IdentifierExpression(0,Identifier.lookup("skip")),
		      new DivideExpression
		      (0,
		       new IdentifierExpression(0,Identifier.lookup("len")),
		       new IntExpression(8))))
		    .toArray()))
		  // int i=len;
		  .push
		  (new DeclarationStatement
		   (0,
		    0,
		    new TypeExpression(0,Type.tType("I")),
		    new ExpressionStack(1)
		    .push
		    (new AssignExpression
		     (0,new IdentifierExpression(0,Identifier.lookup("i")),
		      new IdentifierExpression(0,Identifier.lookup("len"))))
		    .toArray()))
		  // for(;i>0;i-=skip,off+=skip){h = (h*39) + ((ub4) val[off]);}
		  .push
		  (new ForStatement
		   (0,null,
		    new GreaterExpression(0,new IdentifierExpression(0,Identifier.lookup("i")),new IntExpression(0)),
		    new CommaExpression
		    (0,
		     new AssignSubtractExpression(0,
						  new IdentifierExpression(0,Identifier.lookup("i")),
						  new IdentifierExpression(0,Identifier.lookup("skip"))),
		     new AssignAddExpression(0,
					     new IdentifierExpression(0,Identifier.lookup("off")),
					     new IdentifierExpression(0,Identifier.lookup("skip")))),
		    new CompoundStatement
		    (0,
		     new StatementStack(1)
		     .push
		     (new ExpressionStatement
		      (0,
		       new AssignExpression
		       (0,new IdentifierExpression(0,Identifier.lookup("h")),
			new AddExpression
			(0,
			 new ExprExpression
			 (0,new MultiplyExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("h")),new IntExpression(39))),
			 new ExprExpression
			 (0,new CastExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("ub4")),
			   new ArrayAccessExpression
			   (0,
			    new IdentifierExpression(0,Identifier.lookup("val")),
			    new IdentifierExpression(0,Identifier.lookup("off")))))))))
		     .toArray())))
		  .toArray())))
	       // return h;
	       .push(new ReturnStatement(0,new IdentifierExpression(0,Identifier.lookup("h"))))
	       .toArray())));

	// Emits the lookup: hash the name, reduce it by the baked-in table length, read the chain
	// start from the key table, then walk the bucket table until -1, returning the
	// jtc_fptr_table_table entry whose jol_native_compiled_class_table name matches by strlen and
	// strncmp; 0 means not found, and with no names the guard compares 1 with 1 so the body is
	// skipped.
	out.add
	    (new SourceField
	     (env,null,null,0,
	      Type.tMethod
	      (Type.tType
	       ("Loracle/aurora/ncomp/jvmc/jon_ncomp_fptr_initializer;"),
	       (new TypeStack(2))
		.push(Type.tType
		      ("Loracle/aurora/ncomp/jvmc/jtc_text_star;"))
		.push(Type.tType
		      ("Loracle/aurora/ncomp/jvmc/size_t;"))
		.toArray()),
	      Identifier.lookup
	      ("jol_native_compiled_class_static_table_lookup"),
	      (new IdentifierStack(2)).push(Identifier.lookup("full_class_name"))
	      .push(Identifier.lookup("full_class_name_l"))
	      .toArray(),
					    (new IdentifierStack(0)).toArray(),
	      new CompoundStatement
	      (0,new StatementStack(2)
	       .push
	       (new IfStatement
		(0,
		 new GreaterExpression(0,Syntax.make(getHashCodes().length),Syntax.make(1)),
		 new CompoundStatement
		 (0,
		  new StatementStack(5)
		  // sb4 hashcode = jol_native_compiled_class_hash_code(full_class_name,full_class_name_l);
		  .push
		  (new DeclarationStatement
		   (0,0,new IdentifierExpression(0,Identifier.lookup("sb4")),
		    new ExpressionStack(1)
		    .push(new AssignExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("hashcode")),
			   new MethodExpression
			   (0,null,Identifier.lookup("jol_native_compiled_class_hash_code"),
			    new ExpressionStack(2)
			    .push(new IdentifierExpression(0,Identifier.lookup("full_class_name")))
			    .push(new IdentifierExpression(0,Identifier.lookup("full_class_name_l")))
			    .toArray())))
		    .toArray()))
		  // ub4 idx = (((ub4) hashcode) & 0x7fffffff) % <table size>;
		  .push
		  (new DeclarationStatement
		   (0,0,new IdentifierExpression(0,Identifier.lookup("ub4")),
		    new ExpressionStack(1)
		    .push(new AssignExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("idx")),
			   new RemainderExpression
			   (0,
			    new ExprExpression
			    (0,new BitAndExpression
			     (0,new ExprExpression
			      (0,new CastExpression
			       (0,new IdentifierExpression(0,Identifier.lookup("ub4")),
				new IdentifierExpression(0,Identifier.lookup("hashcode")))),
			      new IntExpression(Integer.MAX_VALUE))),
			    Syntax.make(getHashCodes().length))))
		    .toArray()))
		  // sb4 bucket_idx = keys[idx];
		  .push
		  (new DeclarationStatement
		   (0,0,new IdentifierExpression(0,Identifier.lookup("sb4")),
		    new ExpressionStack(1)
		    .push(new AssignExpression
			  (0,new IdentifierExpression(0,Identifier.lookup("bucket_idx")),
			   new ArrayAccessExpression
			   (0,
			    new IdentifierExpression(0,keyTableName),
			    new IdentifierExpression(0,Identifier.lookup("idx")))))
		    .toArray()))
		  // if(bucket_idx == unbound) return 0;
		  .push
		  (new IfStatement
		   (0,
		    new EqualExpression
		    (0,new IdentifierExpression(0,Identifier.lookup("bucket_idx")),unBound),
		    new ReturnStatement(0,new IntExpression(0)),
		    null))
		  // for(;buckets[bucket_idx]!=unbound;++bucket_idx){
		  .push
		  (new ForStatement
		   (0,null,
		    new NotEqualExpression
		    (0,new ArrayAccessExpression
		     (0,
		      new IdentifierExpression(0,bucketTableName),
		      new IdentifierExpression(0,Identifier.lookup("bucket_idx"))),
		     unBound),
		    new PreIncExpression(0,new IdentifierExpression(0,Identifier.lookup("bucket_idx"))),
		    new CompoundStatement
		    (0,
		     new StatementStack(3)
		     // size_t class_table_idx = (size_t) buckets[bucket_idx];
		     .push
		     (new DeclarationStatement
		      (0,0,new IdentifierExpression(0,Identifier.lookup("size_t")),
		       new ExpressionStack(1)
		       .push(new AssignExpression
			     (0,new IdentifierExpression(0,Identifier.lookup("class_table_idx")),
			      new CastExpression
			      (0,new IdentifierExpression(0,Identifier.lookup("size_t")),
			       (new ArrayAccessExpression
				(0,new IdentifierExpression(0,bucketTableName),
				 new IdentifierExpression(0,Identifier.lookup("bucket_idx"))))))
			     )
		       .toArray()))
		     // jtc_char_star nm = jol_native_compiled_class_table[class_table_idx];
		     .push
		     (new DeclarationStatement
		      (0,0,new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),		       
		       new ExpressionStack(1)
		       .push(new AssignExpression
			     (0,new IdentifierExpression(0,Identifier.lookup("nm")),
			      new CastExpression
			      (0,new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),
			       (new ArrayAccessExpression
				(0,new IdentifierExpression(0,Identifier.lookup("jol_native_compiled_class_table")),
				 new IdentifierExpression(0,Identifier.lookup("class_table_idx")))))))
		       .toArray()))
		     // if (strlen(nm) == full_class_name_l && !strncmp(nm,full_class_name,full_class_name_l)) return jtc_fptr_table_table
		     .push
		     (new IfStatement
		      (0,
		       new AndExpression
		       (0,
			new EqualExpression
			(0,new MethodExpression
			 (0,null,Identifier.lookup("strlen"),
			  new ExpressionStack(1).
			  push(new IdentifierExpression(0,Identifier.lookup("nm"))).toArray()),
			 new IdentifierExpression(0,Identifier.lookup("full_class_name_l"))),
			new NotExpression
			(0,
			 new MethodExpression
			 (0,null,Identifier.lookup("strncmp"),
			  (new ExpressionStack(3))
			  .push(new IdentifierExpression(0,Identifier.lookup("nm")))
			  .push(new CastExpression
				(0,new IdentifierExpression(0,Identifier.lookup("jtc_char_star")),
				 new IdentifierExpression(0,Identifier.lookup("full_class_name"))))
			  .push(new IdentifierExpression(0,Identifier.lookup("full_class_name_l")))
			  .toArray()))),
		       new CompoundStatement
		       (0,
			new StatementStack(1)
			.push(new ReturnStatement(0,
						  new CastExpression
						  (0,
						   new IdentifierExpression(0,Identifier.lookup("jon_ncomp_fptr_initializer")),
						   new ArrayAccessExpression
						   (0,
						    new IdentifierExpression(0,Identifier.lookup("jtc_fptr_table_table")),
						    new IdentifierExpression(0,Identifier.lookup("class_table_idx")))))
			      )
			.toArray()),
		       null))
		     .toArray())))
		  .toArray()),
		 null))
	       // return 0;
	       .push
	       (new ReturnStatement(0,new IntExpression(0)))
	       .toArray())));

	// The Splicer holds, in order, the key table, the bucket table, the hash function and the
	// lookup function.
	return out;
    }

    /**
     * Treats the command-line arguments as the class names and prints the generated declarations.
     */
    public static void main(String[]args){
	System.out.println
	    (new PreTranslatedClassNameHashTableBuilder(args)
	     .build());
    }
}
