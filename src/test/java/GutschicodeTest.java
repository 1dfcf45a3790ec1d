/*
 * Tests the Gutschicode window by driving its own Swing controls. start() runs main and picks the
 * frame by its title, find() locates controls by their order among the content pane's children,
 * and generate() sets the three combo boxes before clicking the generate button. The redeem and
 * print tests check effects outside the window, a log file and a PDF file, by polling with
 * waitFor().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GutschicodeTest {

	/* Startet das Programm, wie main() es aufbaut, und gibt sein Fenster zurück */
	static JFrame start() throws Exception {
		// invokeAndWait blocks until main has returned on the event thread, so the frame already
		// exists when the loop below searches for it.
		SwingUtilities.invokeAndWait(() -> Gutschicode.main(null));
		JFrame f = null;
		// If several frames match, the last one in getFrames order is kept; if none match, null is
		// returned.
		for (Frame frame : Frame.getFrames()) {
			if (frame.getTitle().startsWith("Gutschicode")) {
				f = (JFrame) frame;
			}
		}
		return f;
	}

	/* Komponente des Fensters: die n-te ihrer Klasse, oder der Button mit diesem Text */
	static <T> T find(JFrame f, Class<T> type, int n, String text) {
		for (Component c : f.getContentPane().getComponents()) {
			// Because of short-circuiting, n is decremented only for matches, so n = 1 returns the
			// second match. The JButton cast runs only when text is non-null, so text may be
			// passed only together with JButton.
			if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())) && n-- == 0) {
				return type.cast(c);
			}
		}
		// Only direct children of the content pane are searched, not components inside nested
		// containers.
		throw new AssertionError("nicht gefunden: " + type.getSimpleName() + " " + text);
	}

	static JButton button(JFrame f, String text) {
		return find(f, JButton.class, 0, text);
	}

	/* Wählt Shop, Wert und Anzahl und klickt "Gutschicodes generieren" */
	static void generate(JFrame f, String shop, String wert, String anzahl) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(f, JComboBox.class, 0, null).setSelectedItem(shop);
			find(f, JComboBox.class, 1, null).setSelectedItem(wert);
			find(f, JComboBox.class, 2, null).setSelectedItem(anzahl);
			button(f, "Gutschicodes generieren").doClick();
		});
	}

	/* Klickt "Gutschicode einlösen" und gibt die URL zurück, die rundll32 bekam */
	static String redeem(JFrame f) throws Exception {
		File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "rundll32.log");
		// Deleting the log first means any non-empty log must have been written after this click.
		log.delete();
		SwingUtilities.invokeAndWait(() -> button(f, "Gutschicode einlösen").doClick());
		// Polls every 100 ms, up to 300 times, which is about 30 seconds.
		waitFor(() -> log.length() > 0 ? log : null);
		List<String> lines = Files.readAllLines(log.toPath());
		return lines.get(lines.size() - 1);
	}

	static <T> T waitFor(Supplier<T> found) throws InterruptedException {
		// The supplier returns null to mean "not yet", so a non-null result ends the wait.
		for (int i = 0; i < 300; i++) {
			T t = found.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Zeit abgelaufen");
	}

	@Test
	public void generiertCodes() throws Exception {
		JFrame f = start();
		assertFalse(button(f, "Gutschicode einlösen").isEnabled());
		assertFalse(button(f, "Codes drucken").isEnabled());

		generate(f, "Apple Store", "20", "10");
		// A limit of -1 keeps trailing empty strings, so 13 pieces are the header, a blank line,
		// ten codes and the empty piece after the final newline.
		String[] lines = find(f, JTextArea.class, 0, null).getText().split("\n", -1);
		assertEquals("10 Gutschicode(s) im Wert von 20 Franken für den Apple Store:", lines[0]);
		assertEquals("", lines[1]);
		assertEquals(13, lines.length);
		for (int i = 2; i < 12; i++) {
			// The pattern allows uppercase letters and the digits 1 to 9, never 0.
			assertTrue(lines[i], lines[i].matches("[A-Z1-9]{10}"));
		}
		assertTrue(button(f, "Gutschicode einlösen").isEnabled());
		assertTrue(button(f, "Codes drucken").isEnabled());
	}

	@Test
	public void loestImShopDerCodesEin() throws Exception {
		JFrame f = start();
		generate(f, "Apple Store", "10", "1");
		// The shop is changed after generating, so the expected URL shows that redeeming follows
		// the shop the codes were generated for.
		SwingUtilities.invokeAndWait(() -> find(f, JComboBox.class, 0, null).setSelectedItem("Windows Store"));
		assertEquals("https://www.apple.com/chde/itunes/", redeem(f));
	}

	@Test
	public void oeffnetDieAnderenShops() throws Exception {
		JFrame f = start();
		generate(f, "Windows Store", "10", "1");
		assertEquals("http://windows.microsoft.com/de-CH/windows-8/apps", redeem(f));
		generate(f, "Google Play Store", "10", "1");
		assertEquals("http://play.google.com", redeem(f));
	}

	@Test
	public void drucktCodes() throws Exception {
		JFrame f = start();
		generate(f, "Google Play Store", "50", "3");
		// This timestamp keeps older PDFs in the folder from counting as output of this print.
		long clicked = System.currentTimeMillis();
		// Der Druckdialog ist modal, darum klickt ein anderer Thread als der Event-Thread
		new Thread(() -> button(f, "Codes drucken").doClick()).start();
		JButton print = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// The first showing dialog that has a default button is taken to be the print
				// dialog, and that default button confirms the print.
				if (w instanceof JDialog d && w.isShowing() && d.getRootPane().getDefaultButton() != null) {
					return d.getRootPane().getDefaultButton();
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(print::doClick);
		File dir = new File(System.getProperty("user.home"), "PDF");
		waitFor(() -> {
			// listFiles returns null while the folder does not exist, so polling continues in that
			// case.
			File[] pdfs = dir.listFiles((d, name) -> name.endsWith(".pdf") && new File(d, name).lastModified() >= clicked);
			return pdfs != null && pdfs.length > 0 ? pdfs : null;
		});
	}
}
