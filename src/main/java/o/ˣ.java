package o;

/**
 * Keys and server addresses shared by the screens. The server address is a setting: the system
 * property "callerreal.server", pointed at this machine for runs and tests.
 */
public class ˣ {
	public static final String SERVER = System.getProperty("callerreal.server", "http://localhost:8765");

	/** The URL that the delist request posts to. */
	public static String ͺ = SERVER + "/delist";

	/** The key of ResultActivity's query-type extra. */
	public static String ᐧ() {
		return "querytype";
	}
}
