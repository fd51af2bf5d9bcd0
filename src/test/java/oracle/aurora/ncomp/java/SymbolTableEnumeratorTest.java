package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class SymbolTableEnumeratorTest {
    @Test
    void eachKeyOnceAtItsLatestPutRemovedSkipped() {
	SymbolTable st = new SymbolTable();
	st.put("a", "1");
	st.put("b", "2");
	st.put("c", "3");
	st.put("a", "4");
	st.remove("b");
	assertEquals("[c, a]", Collections.list(st.keys()).toString());
	assertEquals("[3, 4]", Collections.list(st.elements()).toString());
	st.put("b", "5");
	assertEquals("[c, a, b]", Collections.list(st.keys()).toString());
    }
}
