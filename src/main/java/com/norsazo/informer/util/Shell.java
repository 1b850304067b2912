/*
 * Runs an interactive console shell against a UniData server through the UniObjects client
 * library. It asks for connection details, opens a session, then loops: if the running command is
 * waiting for a reply, the next input line is sent as that reply; otherwise a new command is read,
 * executed and added to a newest-first history. Lines starting with ".L" list that history and
 * lines starting with ".X" run an earlier command again. Every response is printed in pages, and
 * the session is disconnected in the finally block whichever way the loop ends.
 */
package com.norsazo.informer.util;

import asjava.uniclientlibs.UniException;
import asjava.uniobjects.UniCommand;
import asjava.uniobjects.UniJava;
import asjava.uniobjects.UniSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class Shell {

	final static int MAX_COMMANDS = 100;
	static int MAX_LINES = 20;

	public static void main(String[] args) throws java.lang.Exception, UniException {

		String hostName = prompt("Server hostname or ip:");
		// A blank answer, or one that does not parse as a number, keeps the default port 31438.
		String port = System.console().readLine("UniRPC port (31438)");
		int portNumber = 31438;
		if (port != null && port.length() > 0) {
			try {
				portNumber = Integer.parseInt(port);
			}
			catch (Exception e) {
			}

		}
		String account = prompt("Account path to db:");
		String userName = prompt("Username to connect to the db:");
		char[] passwordChars = System.console().readPassword("Password for user \"%s\"", userName);	
		String userPassword = String.valueOf(passwordChars);

		// create UniJava object
		UniJava uniJava = new UniJava();
		// create UniSession object
		UniSession session = uniJava.openSession();
		session.setDataSourceType("UNIDATA");

		BufferedReader userInput = new BufferedReader(new InputStreamReader(System.in));

		try {

			session.connect(hostName, portNumber, userName, userPassword, account);

			// create UniCommand object
			UniCommand command = session.command();

			boolean connectionActive = true;
			String prefix = account + "> ";
			Vector<String> commands = new Vector<String>();
			// number of commands in the history; newest is at index 0
			int commandCount = commands.size();

			while (connectionActive) {
				// status 1: the running command is waiting for a reply
				if (command.status() == 1) {
					String reply = userInput.readLine();
					// Input has ended: leave the loop, and the session is disconnected.
					if (reply == null) break;
					command.reply(reply);
				}
				else {
					System.out.print(prefix);

					String commandString = userInput.readLine();
					if (commandString == null) break;
					if (commandString.startsWith(".")) {
						if (commandString.toUpperCase().startsWith(".L")) {
							// Entries are numbered by their index plus one, so 1 is the newest; an
							// unparsable count just shows the prompt again.
							int getAt = MAX_LINES;
							if (commandString.length() > 2) {
								try {
									getAt = Integer.parseInt(commandString.substring(2));
								}
								catch (Exception e) {
									continue;
								}
							}

							// Takes the smaller of the history size and the requested count; with
							// 5 entries and ".L", startat is 4 and entries 5 down to 1 are
							// printed, so the newest comes last; an empty history gives -1 and
							// prints nothing.
							int startat = (commandCount < getAt ? commandCount : getAt) - 1;

							int endat = startat > MAX_LINES ? startat - MAX_LINES : 0;
							for (int i = startat; i >= endat; i--) {
								System.out.println((i + 1) + ": " + commands.get(i));
							}
							continue;
						}
						else if (commandString.toUpperCase().startsWith(".X")) {
							// ".X" alone reruns entry 1, the newest; numbers outside
							// 1..commandCount are ignored, and the rerun command goes to the front
							// of the history again.
							int getAt = 1;
							if (commandString.length() > 2) {
								try {
									getAt = Integer.parseInt(commandString.substring(2));
								}
								catch (Exception e) {
									continue;
								}
							}
							if (getAt <= 0 || getAt > commandCount) {
								continue;
							}

							commandString = commands.get(getAt - 1);
						}

					}

					if (commands.isEmpty()) {
						commands.add(commandString);

					}
					else {
						commands.add(0, commandString);
					}
					commandCount++;

					command.setCommand(commandString);

					command.exec();
				}

				// Read after both exec and reply; a null response ends the loop.
				String response = command.response();

				if (response != null) {
					printResponse(response, userInput);
				}
				else {
					connectionActive = false;
				}
			}

		}
		catch (UniException ue) {
			System.out.println(ue.getExtendedMessage());
		}
		finally {
			// disconnect
			session.disconnect();
		}

	}

	/**
	 * Any empty or missing answer exits the program at once.
	 */
	private static String prompt(String message, Object... args) {
		String answer = System.console().readLine(message, args);
		if (answer == null || answer.length() == 0) {
			System.exit(0);
		}

		return answer;
	}

	private static void printResponse(String response, BufferedReader userInput) throws Exception {

		StringTokenizer tokenizer = new StringTokenizer(response);
		int tokenCount = 0;

		while (tokenizer.hasMoreTokens()) {
			tokenCount++;
			// Passing "\r" switches the tokenizer's delimiters, so each token is a piece of the
			// response between carriage returns.
			System.out.print(tokenizer.nextToken("\r"));
			if (tokenCount == MAX_LINES) {
				System.out.println("\nPress <Enter> to continue...");
				// After every MAX_LINES pieces, an input of exactly "Q" skips the rest of the
				// response.
				if ("Q".equals(userInput.readLine())) return;
				tokenCount = 0;
			}
		}
		System.gc();
	}

}
