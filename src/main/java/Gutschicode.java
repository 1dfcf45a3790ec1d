/*
 * Builds a fixed-size Swing window where the user picks a store, a value and a count, then
 * generates that many random ten-character codes and shows them in a read-only text area. The
 * generate handler writes the static fields shop, anzahl, wert and sb, and only then enables the
 * two lower buttons. The store button reads shop to choose an address to open, and the print
 * button prints whatever the text area holds. Both lower buttons start disabled, so they can run
 * only after a generation has filled shop.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Gutschicode {

	/**
	 * Set by the generate handler from the combo boxes and read later by the store button, which
	 * depends on it being non-null.
	 */
	static String shop;
	static int anzahl, wert;
	/**
	 * Reused across clicks and cleared before each generation, so earlier codes never pile up.
	 */
	static StringBuilder sb = new StringBuilder();

	public static void main(String[] args) {
		/* Mainframe initialisieren */
		JFrame f = new JFrame("Gutschicode Generator 0.1.4");
		f.setResizable(false);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(460, 500);
		// With no layout manager, each component appears only where its setBounds call puts it.
		f.getContentPane().setLayout(null);

		/* JLable: "Shop auswählen:" */
		JLabel lblShopAuswhlen = new JLabel("Shop auswählen:");
		lblShopAuswhlen.setBounds(29, 29, 125, 14);
		f.getContentPane().add(lblShopAuswhlen);

		/* Combobox: Auswahl Shop */
		final JComboBox<String> comboBox_shop = new JComboBox<String>();
		comboBox_shop.setBounds(145, 29, 158, 20);
		comboBox_shop.setModel(new DefaultComboBoxModel<String>(new String[] { "Google Play Store", "Apple Store",
				"Windows Store" }));

		f.getContentPane().add(comboBox_shop);

		/* JLable: "Wert Fr.:" */
		JLabel lblWert = new JLabel("Wert Fr.:");
		lblWert.setBounds(29, 54, 59, 14);
		f.getContentPane().add(lblWert);

		/* Combobox: Auswahl Wert */
		final JComboBox<String> comboBox_wert = new JComboBox<String>();
		comboBox_wert.setModel(new DefaultComboBoxModel<String>(new String[] { "10", "20", "50", "100" }));
		comboBox_wert.setBounds(145, 54, 158, 20);
		f.getContentPane().add(comboBox_wert);

		/* JLable: "Anzahl:" */
		JLabel lblAnzahl = new JLabel("Anzahl:");
		lblAnzahl.setBounds(29, 81, 83, 14);
		f.getContentPane().add(lblAnzahl);

		/* Combobox: Auswahl Anzahl */
		final JComboBox<String> comboBox_anzahl = new JComboBox<String>();
		comboBox_anzahl.setModel(new DefaultComboBoxModel<String>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "10" }));
		comboBox_anzahl.setBounds(145, 81, 158, 20);
		f.getContentPane().add(comboBox_anzahl);

		/* Textfeld: Ausgabe der Codes */
		final JTextArea textArea = new JTextArea();
		textArea.setFont(new Font("Arial", Font.BOLD, 12));
		textArea.setBackground(Color.LIGHT_GRAY);
		textArea.setEditable(false);
		textArea.setBounds(29, 169, 405, 212);
		f.getContentPane().add(textArea);

		/* Button: Generiere Codes */
		JButton btnGutschicodesGenerieren = new JButton("Gutschicodes generieren");
		btnGutschicodesGenerieren.setBounds(103, 135, 219, 23);
		f.getContentPane().add(btnGutschicodesGenerieren);

		/* Button: öffne URL des Shops */
		JButton btnOpenShopURL = new JButton("Gutschicode einlösen");
		// Kept disabled until the first generation, because its handler reads shop, which is null
		// before then.
		btnOpenShopURL.setEnabled(false);
		btnOpenShopURL.setBounds(29, 407, 179, 36);
		f.getContentPane().add(btnOpenShopURL);

		/* Button: Druck-Button */
		JButton btnPrint = new JButton("Codes drucken");
		btnPrint.setEnabled(false);
		btnPrint.setBounds(237, 407, 164, 36);
		f.getContentPane().add(btnPrint);

		/* Logo */
		JLabel lblLogo = new JLabel(new ImageIcon(
				ClassLoader.getSystemResource("logo.png")));
		lblLogo.setBounds(322, 23, 112, 72);
		f.getContentPane().add(lblLogo);

		/* Generiere Codes */
		btnGutschicodesGenerieren.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shop = comboBox_shop.getSelectedItem().toString();
				anzahl = Integer.parseInt(comboBox_anzahl.getSelectedItem().toString());
				wert = Integer.parseInt(comboBox_wert.getSelectedItem().toString());
				// Sized by the chosen count, which ranges from 1 to 10.
				String[] codes = new String[anzahl];

				/* Erzeuge Codes */
				for (int a = 0; a < anzahl; a++) {
					StringBuilder code = new StringBuilder();
					for (int i = 0; i < 10; i++) {
						// (int)(Math.random() * 2) is 0 or 1, so adding 1 gives 1 or 2 with equal
						// chance: 1 appends a digit and 2 appends a letter.
						if ((int) (Math.random() * 2) + 1 == 1) {
							// The product lies in [1, 10), so truncation gives 1 to 9 and a zero
							// never appears.
							code.append((int) ((Math.random() * 9) + 1));
						} else {
							// The value lies in [65, 91), so the cast yields an uppercase letter
							// from A to Z, giving codes such as "4K7QZ2B9MA".
							code.append((char) ((Math.random() * 26) + 65));
						}
					}
					codes[a] = code.toString();
				}

				/* Ausgabe der generierten Codes */
				sb.delete(0, sb.length());
				// For count 3, value 20 and Apple Store this reads "3 Gutschicode(s) im Wert von
				// 20 Franken für den Apple Store:" followed by a blank line.
				sb.append(anzahl + " Gutschicode(s) im Wert von " + wert + " Franken für den " + shop + ":" + "\n"
						+ "\n");

				for (int i = 0; i < anzahl; i++) {
					sb.append(codes[i] + "\n");
				}

				/* kurz warten, dann Anzeige */
				try {
					// This sleep runs on the Swing event thread, so the window does not respond
					// for this second.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				textArea.setText(sb.toString());
				btnOpenShopURL.setEnabled(true);
				btnPrint.setEnabled(true);
			}
		});

		/* Shop-Button: öffne Browser und springe auf Store */
		btnOpenShopURL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String path;
				// Anything other than Apple Store or Windows Store falls through to Google Play.
				if (shop.equals("Apple Store")) {
					path = "https://www.apple.com/chde/itunes/";
				} else if (shop.equals("Windows Store")) {
					path = "http://windows.microsoft.com/de-CH/windows-8/apps";
				} else {
					path = "http://play.google.com";
				}
				try {
					// rundll32 with url.dll's FileProtocolHandler passes the address to Windows'
					// default handler, so this works only on Windows. A failure to start the
					// process is only logged.
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + path);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});

		/* Druckfunktion */
		btnPrint.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				MessageFormat footer = new MessageFormat("April, April!");
				try {
					// A null header prints no header, while the footer appears on each page. The
					// call opens a print dialog, and its return value, false when the user
					// cancels, is ignored.
					textArea.print(null, footer);
				} catch (PrinterException p) {
					JOptionPane.showMessageDialog(f, "Druckvorgang fehlgeschlagen");
				}
			}
		});

		f.setVisible(true);
	}
}
