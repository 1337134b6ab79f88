/*
 * A console that drives the app by hand: it runs the launcher under Robolectric, prints the
 * current screen and the driver's log, then reads one command per line from standard input and
 * maps it onto an AppDriver call or a server call. After each command only the log text added
 * since the command began is printed, followed by the new screen. The driver is replaced on
 * restart, so everything after that uses the new instance.
 */
package com.selnono.client;

import com.easemob.chat.StandInChat;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** The start: the app on its host. Runs the launcher activity under Robolectric against the stand-in server and takes
 * commands from standard input, one a line: click ID [ROW], type ID TEXT, item ID N, hold ID [N], dialog TEXT, back,
 * recv FROM TEXT (TEXT "cmd:ACTION" sends a command message), restart, reply CHATID STATUS TEXT, event JSON, elsewhere,
 * show, quit. The device's gallery holds two pictures. */
@RunWith(RobolectricTestRunner.class)
public class StartConsole {

	public static void main(String[] args) {
		// Running the class through JUnitCore gives the test method its Robolectric environment,
		// which a plain main could not set up; the process then exits with 0 if every test passed
		// and 1 otherwise.
		Result result = new JUnitCore().run(StartConsole.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AppDriver d = AppDriver.start().pictures();
		System.out.println("stand-in server at " + AppDriver.server().url());
		System.out.print(d.screen());
		// The app is allowed to settle before its start-up log is printed.
		System.out.print(d.settle().log());
		System.out.print(d.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			// The limit keeps the rest of the line whole, so typed text may hold spaces: "type
			// et_sendmessage hello world" splits into 3 parts with "hello world" last, and "reply
			// 5 2 thanks a lot" into 4 parts with "thanks a lot" last.
			String[] w = line.trim().split("\\s+", line.trim().startsWith("reply") ? 4 : 3);
			// A blank line trims to "" and splits into one empty word, so blank lines and "#"
			// comment lines are skipped without output.
			if (w[0].length() == 0 || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			// Records the log length so that only the log lines this command adds are printed at
			// the end.
			int before = d.log().length();
			try {
				switch (w[0]) {
				case "click": if (w.length > 2) d.click(w[1], Integer.parseInt(w[2])); else d.click(w[1]); break;
				case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
				case "item": d.item(w[1], Integer.parseInt(w[2])); break;
				case "hold": d.hold(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1); break;
				// Skipping 7 characters drops "dialog" and its following space, so the button text
				// keeps any inner spaces.
				case "dialog": d.dialog(line.trim().substring(7).trim()); break;
				case "back": d.back(); break;
				case "recv": d.recv(w[1], w.length > 2 ? w[2] : ""); break;
				// The restarted driver starts a fresh log, so the old offset is reset to print it
				// from the start.
				case "restart": d = d.restart(); before = 0; break;
				// The words come in as CHATID STATUS TEXT, but the call takes the text before the
				// status.
				case "reply": AppDriver.server().doctorReply(Integer.parseInt(w[1]), w.length > 3 ? w[3] : "", Integer.parseInt(w[2])); break;
				case "event": AppDriver.server().setSystemEvent(line.trim().substring(5).trim()); break;
				case "elsewhere": StandInChat.loggedInElsewhere(); d.settle(); break;
				case "show": d.settle(); break;
				case "quit": return;
				// The continue skips the log and screen output, because nothing has changed.
				default: System.out.println("commands: click ID [ROW] | type ID TEXT | item ID N | hold ID [N] | dialog TEXT | back | recv FROM TEXT"
						+ " | restart | reply CHATID STATUS TEXT | event JSON | elsewhere | show | quit"); continue;
				}
			} catch (RuntimeException e) {
				// Bad input, such as a missing argument or a number that does not parse, shows up
				// here as a RuntimeException; it is printed and the loop goes on.
				System.out.println("! " + e);
			}
			System.out.print(d.log().substring(before));
			System.out.print(d.screen());
		}
	}
}
