// Stand-in for UniObjects for Java and the UniData server: see README.md.
// No server is contacted; the account is a folder on this machine.
package asjava.uniobjects;

import asjava.uniclientlibs.UniException;

import java.io.File;

public class UniSession {

	private File account;

	// Only a UniData server is stood in for, so the type changes nothing.
	public void setDataSourceType(String type) {
	}

	// Host, port, user and password would reach the real server; here they are not needed.
	public void connect(String host, int port, String user, String password, String account) throws UniException {
		File folder = new File(account);
		if (!folder.isDirectory()) {
			throw new UniException("Account " + account + " does not exist");
		}
		this.account = folder;
	}

	public UniCommand command() {
		return new UniCommand(account);
	}

	public void disconnect() {
		account = null;
	}

}
