/*
 * Prints tagged log lines to standard output, with ANSI colour codes for info, warn and success.
 * error instead prints to standard error and ends the JVM with status -1.
 */
package utils;

public class LogUtils {
	
	public static void debug(String msg) {
		msg = "[Debug]" + msg;
		System.out.println(msg);
	}

	public static void info(String msg) {
		msg = "\033[0;34m[ Info]" + msg + "\033[0m";
		System.out.println(msg);
	}
	
	public static void warn(String msg) {
		msg = "\033[0;31m[ Warn]" + msg + "\033[0m";
		System.out.println(msg);
	}
	
	public static void success(String msg) {
		msg = "\033[1;32m[ Succ]" + msg + "\033[0m";
		System.out.println(msg);
	}
	
	public static void error(String msg) {
		System.err.println(msg);
		System.exit(-1);
	}
	
	
	
}
