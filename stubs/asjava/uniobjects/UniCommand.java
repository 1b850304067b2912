// Stand-in for UniObjects for Java and the UniData server: see README.md.
// Runs each command with sh in the account folder.
package asjava.uniobjects;

import asjava.uniclientlibs.UniException;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class UniCommand {

	// An in-line prompt, as in: LIST CUSTOMERS WITH NAME = "<<Name?>>"
	private static final Pattern PROMPT = Pattern.compile("<<(.*?)>>");

	private final File account;
	private String command;
	private String response;
	private int status;

	UniCommand(File account) {
		this.account = account;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void exec() throws UniException {
		Matcher prompt = PROMPT.matcher(command);
		// status 1: the command waits for the reply to its first prompt
		if (prompt.find()) {
			status = 1;
			response = prompt.group(1);
			return;
		}
		status = 0;
		// BYE logs off: no response
		if (command.equals("BYE")) {
			response = null;
			return;
		}
		try {
			Process process = new ProcessBuilder("sh", "-c", command).directory(account)
					.redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
			response = new String(process.getInputStream().readAllBytes()).lines()
					.collect(Collectors.joining("\r\n", "", "\r\n"));
		}
		catch (IOException e) {
			throw new UniException(e.getMessage());
		}
	}

	// The answer takes the place of the first prompt, and the command goes on.
	public void reply(String answer) throws UniException {
		command = PROMPT.matcher(command).replaceFirst(Matcher.quoteReplacement(answer));
		exec();
	}

	public int status() {
		return status;
	}

	public String response() {
		return response;
	}

}
