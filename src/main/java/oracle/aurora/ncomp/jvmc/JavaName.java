package oracle.aurora.ncomp.jvmc;

/**
 * Java names as C identifiers, mangled the JNI way so that different Java names give different
 * C names.
 */
public class JavaName {

    /**
     * Letters and digits stay; '.' and '/' become '_'; '_' becomes "_1", ';' "_2", '[' "_3", and
     * any other character "_0" and its four hex digits. "p.A_b" gives "p_A_1b".
     */
    public static String toCPP(String s) {
	StringBuffer b = new StringBuffer(s.length() + 8);
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
		b.append(c);
	    else if (c == '.' || c == '/')
		b.append('_');
	    else if (c == '_')
		b.append("_1");
	    else if (c == ';')
		b.append("_2");
	    else if (c == '[')
		b.append("_3");
	    else {
		String h = Integer.toHexString(c);
		b.append("_0").append("0000".substring(h.length())).append(h);
	    }
	}
	return b.toString();
    }
}
