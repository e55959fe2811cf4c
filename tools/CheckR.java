/*
 * Reads two R.java sources into maps from "type.field" to a lowercased hex id, then checks every
 * id of the first file against the second. Each mismatch goes to stderr, and any mismatch ends
 * with exit status 1. Ids that appear only in the second file are never checked.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build check: every resource id that aapt gives (its R.java) must equal the one in the
 * committed com.obreza.R. Usage: java tools/CheckR.java aapt-R.java R.java
 */
public class CheckR {
	private static final Pattern CLASS = Pattern.compile("class (\\w+)");
	private static final Pattern FIELD = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");

	/**
	 * The type is the last nested class seen, so a field line becomes, for example, "string.app"
	 * mapped to "0x1a" whether it was written 0x1A or 0x1a.
	 */
	static Map<String, String> read(String file) throws Exception {
		Map<String, String> ids = new HashMap<String, String>();
		String type = "";
		for (String line : Files.readAllLines(Path.of(file))) {
			Matcher c = CLASS.matcher(line);
			// The outer "class R " line is skipped so that the key keeps the nested class name.
			if (c.find() && !line.contains("class R ")) {
				type = c.group(1);
			}
			Matcher f = FIELD.matcher(line);
			if (f.find()) {
				ids.put(type + "." + f.group(1), f.group(2).toLowerCase());
			}
		}
		return ids;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> given = read(args[0]);
		Map<String, String> kept = read(args[1]);
		int bad = 0;
		for (Map.Entry<String, String> e : given.entrySet()) {
			// A key missing from the second file gives null, which counts as a mismatch and prints
			// as "null".
			if (!e.getValue().equals(kept.get(e.getKey()))) {
				System.err.println("R." + e.getKey() + ": aapt " + e.getValue() + ", R.java " + kept.get(e.getKey()));
				bad++;
			}
		}
		if (bad > 0) {
			System.err.println(bad + " resource ids differ from R.java: pin them in res/values/public.xml");
			System.exit(1);
		}
		System.out.println(given.size() + " resource ids match R.java");
	}
}
