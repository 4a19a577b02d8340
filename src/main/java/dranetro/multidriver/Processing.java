package dranetro.multidriver;

/**
 * Reads a server answer made of blocks {@code <name>CONTENT</name>}: rows split on line ends,
 * fields on "|".
 */
public class Processing {

	// true when both <name> and </name> occur in the answer
	public boolean parser_check(String name, String answer) {
		return answer != null && answer.contains("<" + name + ">") && answer.contains("</" + name + ">");
	}

	// rows and fields of the first <name> block, empty fields kept; null if it is missing or empty
	public String[][] parser(String name, String answer) {
		if (!parser_check(name, answer))
			return null;
		int start = answer.indexOf("<" + name + ">") + name.length() + 2;
		int end = answer.indexOf("</" + name + ">", start);
		if (end < 0)
			return null;
		String[] rows = answer.substring(start, end).replaceAll("^[\r\n]+|[\r\n]+$", "").split("\r?\n");
		if (rows[0].length() == 0)
			return null;
		String[][] res = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			res[i] = rows[i].split("\\|", -1);
		return res;
	}
}
