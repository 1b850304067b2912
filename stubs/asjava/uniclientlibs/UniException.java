// Stand-in for UniObjects for Java and the UniData server: see README.md.
package asjava.uniclientlibs;

public class UniException extends Exception {

	public UniException(String message) {
		super(message);
	}

	public String getExtendedMessage() {
		return getMessage();
	}

}
