package com.norsazo.informer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class ShellTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	// Starts the shell in a terminal, connects to the account and, once its prompt shows, types the
	// commands and BYE; returns all that the shell printed.
	private String run(String account, String... commands) throws Exception {
		Process shell = new ProcessBuilder("script", "-qec", "stty -echo; " + System.getProperty("java.home")
				+ "/bin/java -cp target/classes com.norsazo.informer.util.Shell", "/dev/null").start();
		OutputStream input = shell.getOutputStream();
		input.write(("localhost\n\n" + account + "\nuser\nsecret\n").getBytes());
		input.flush();
		InputStream output = shell.getInputStream();
		StringBuilder printed = new StringBuilder();
		int c = 0;
		while (printed.indexOf(account + "> ") < 0 && (c = output.read()) >= 0) {
			printed.append((char) c);
		}
		if (c >= 0) {
			input.write((String.join("\n", commands) + "\nBYE\n").getBytes());
			input.flush();
		}
		printed.append(new String(output.readAllBytes()));
		return printed.toString().replace("\r", "");
	}

	private String account() {
		return folder.getRoot().getPath();
	}

	@Test
	public void runsCommandAndEndsOnByeOrEndOfInput() throws Exception {
		String prompt = account() + "> ";
		assertTrue(run(account(), "echo hello").endsWith(prompt + "hello\n" + prompt));
		// Ctrl-D ends the input
		assertTrue(run(account(), "\u0004").endsWith(prompt));
	}

	@Test
	public void pagesLongResponseAndDropsRestOnQ() throws Exception {
		String out = run(account(), "seq 1 45", "Q");
		assertTrue(out.contains("\n20\nPress <Enter> to continue...\n" + account() + "> "));
		assertFalse(out.contains("\n21\n"));
	}

	@Test
	public void answersPrompt() throws Exception {
		assertTrue(run(account(), "echo Hi <<Name?>>", "Bob").contains("> Name?Hi Bob\n"));
	}

	@Test
	public void listsHistoryNewestAsOne() throws Exception {
		assertTrue(run(account(), "echo one", "echo two", ".L").contains("> 2: echo one\n1: echo two\n"));
	}

	@Test
	public void rerunsHistoryEntryAndSkipsMissingOne() throws Exception {
		String prompt = account() + "> ";
		String out = run(account(), "echo one", "echo two", ".X2", ".X9");
		assertTrue(out.endsWith(prompt + "two\n" + prompt + "one\n" + prompt + prompt));
	}

	@Test
	public void reportsMissingAccount() throws Exception {
		String missing = account() + "/missing";
		String out = run(missing);
		assertTrue(out.contains("Account " + missing + " does not exist"));
		assertFalse(out.contains(missing + "> "));
	}

}
