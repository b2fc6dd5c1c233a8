/*
 * Checked exception that executeClover throws when init has not been called first.
 */
package kr.co.lorveren.Clover;

public class NoInitializeException extends Exception {
	private static final long serialVersionUID = 3532712707120524091L;
	public NoInitializeException() {}
	public NoInitializeException(String arg) { super(arg); }

}
