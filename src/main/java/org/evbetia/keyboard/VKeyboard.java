/*
 * Shows a modal dialog with a text field above a grid of on-screen keys built from a
 * KeyboardLayout of KeyboardKey rows. Each key's button spans as many grid columns as its width,
 * and buttonArray records that button in every cell it covers. Arrow keys pressed in the text
 * field move a highlighted cell over that array, and Enter clicks it. A click hands the text field
 * and this dialog to the key, which can edit text, change modifier or caps lock, or finish via
 * enterKey or cancelKey.
 */
package org.evbetia.keyboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VKeyboard extends JDialog {

	private JPanel keyPanel = null;

	private KeyboardLayout	keyboardLayout = null;

	private Font keyFont = null;

	private Color defaultKeyBackground = null;
	private Color highlightedKeyBackground = Color.white;
	/**
	 * Indexed by row and width unit; cells past the end of a shorter row stay null and navigation
	 * skips them.
	 */
	private JButton[][] buttonArray = null;
	private int	keyboardRows = 0;
	private int	keyboardCols = 0;

	private JTextField textField = null;
	private Font textFont = null;

	private int currentRow = 0;
	private int currentCol = 0;
	private KeyboardModifier modifier = KeyboardModifier.normal;
	private boolean capsLock = false;

	/**
	 * Set only by enterKey, so after the modal dialog closes a caller can tell Enter from Cancel.
	 */
	private boolean textEntryCompleted = false;

	public VKeyboard(KeyboardLayout aKeyboardLayout, int keyFontSize, int textFontSize) {
		keyboardLayout = aKeyboardLayout;
		keyFont = keyboardLayout.getFont().deriveFont(Float.valueOf(keyFontSize));
		textFont = keyboardLayout.getFont().deriveFont(Float.valueOf(textFontSize));

		keyPanel = new JPanel();
		setKeyboardLayout();

		add(keyPanel, BorderLayout.CENTER);

		textField = new JTextField();
		textField.setFont(textFont);
		add(textField, BorderLayout.NORTH);
		textField.addKeyListener(new KeyboardListener());

		// The first cell's background is saved before highlighting so dimKey can restore it; the
		// layout's first row must not be empty.
		defaultKeyBackground = buttonArray[currentRow][currentCol].getBackground();
		highlightKey(currentRow, currentCol);

		pack();
		setLocationByPlatform(true);
		setModal(true);
	}

	public void setTextField(String textContent) {
		textField.setText(textContent);
		textField.setCaretPosition(textContent.length());
	}

	public String getTextField() {
		return textField.getText();
	}

	public void setKeyboardLayout() {
		keyPanel.removeAll();
		keyPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.weightx = 1.0; gc.weighty = 1.0;
		gc.gridx = 0; gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;

		// keyboardCols is the widest row's total key width; rows of widths 10 and 8 give 10,
		// leaving cells 8 and 9 of the shorter row null.
		keyboardRows = keyboardLayout.size();
		keyboardCols = 0;
		for (LinkedList<KeyboardKey> row : keyboardLayout) {
			int aRowSize = 0;
			for (KeyboardKey k : row) {
				aRowSize += k.getKeyWidth();
			}
			if (aRowSize > keyboardCols)
				keyboardCols = aRowSize;
		}
		
		buttonArray = new JButton[keyboardRows][keyboardCols];
		for (int r = 0; r < keyboardRows; r++)
			for (int c = 0; c < keyboardCols; c++)
				buttonArray[r][c] = null;

		for (LinkedList<KeyboardKey> row : keyboardLayout) {
			gc.gridx = 0;
			for (final KeyboardKey kk : row) {
				gc.gridwidth = kk.getKeyWidth();
				kk.setKeyFont(keyFont);
				JButton button = kk.getComponent();
				// Buttons never take focus, so keystrokes stay in the text field where
				// KeyboardListener listens; the action also returns focus there after a mouse
				// click.
				button.setFocusable(false);
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent e) {
						kk.doAction(textField, VKeyboard.this);
						textField.requestFocus();
					}
				});
				keyPanel.add(button, gc);
				// gc.gridy doubles as the row index, so a width-2 key at gridx 3 fills cells 3 and
				// 4 with one button.
				for (int c = gc.gridx; c < gc.gridx + kk.getKeyWidth(); c++)
					buttonArray[gc.gridy][c] = button;
				gc.gridx += kk.getKeyWidth();
			}
			gc.gridy += 1;
		}

		setModifier(KeyboardModifier.normal);
	}

	public KeyboardModifier getModifier() {
		return modifier;
	}

	public void setModifier(KeyboardModifier modifier) {
		if (this.modifier.equals(modifier))
			return;
		this.modifier = modifier;
		for (LinkedList<KeyboardKey> row : keyboardLayout) {
			for (KeyboardKey kk : row) {
				kk.setKeyboardModifier(capsLock, modifier);
			}
		}
	}

	public boolean isCapsLock() {
		return capsLock;
	}

	public void setCapsLock(boolean capsLock) {
		this.capsLock = capsLock;
		// Caps lock on selects the shift modifier and off selects normal; keys also receive the
		// caps flag itself.
		setModifier(isCapsLock() ?
			KeyboardModifier.shift : KeyboardModifier.normal);
	}

	protected void enterKey() {
		textEntryCompleted = true;
		this.setVisible(false);
	}

	protected void cancelKey() {
		// The text is cleared and textEntryCompleted left unchanged, so the caller reads an empty
		// string.
		setTextField("");
		this.setVisible(false);
	}

	public boolean entryCompleted() {
		return textEntryCompleted;
	}

	/* Cursor movement wraps around and skips empty cells */
	private int nextRow() {
		// Steps down, wrapping to the top, while the cell in this column is null; the start cell
		// is non-null, so the loop ends there at latest, e.g. column 9 over an 8-wide row returns
		// the same row.
		if (++currentRow >= keyboardRows)
			currentRow = 0;
		while (buttonArray[currentRow][currentCol] == null)
			if (++currentRow >= keyboardRows)
				currentRow = 0;
		return currentRow;
	}

	private int prevRow() {
		if (--currentRow < 0)
			currentRow = keyboardRows - 1;
		while (buttonArray[currentRow][currentCol] == null)
			if (--currentRow < 0)
				currentRow = keyboardRows - 1;
		return currentRow;
	}

	/**
	 * Moving right from a width-2 key first lands on its second cell, so one press can keep the
	 * same button highlighted.
	 */
	private int nextCol() {
		if (++currentCol >= keyboardCols)
			currentCol = 0;
		while (buttonArray[currentRow][currentCol] == null)
			if (++currentCol >= keyboardCols)
				currentCol = 0;
		return currentCol;
	}

	private int prevCol() {
		if (--currentCol < 0)
			currentCol = keyboardCols - 1;
		while (buttonArray[currentRow][currentCol] == null)
			if (--currentCol < 0)
				currentCol = keyboardCols - 1;
		return currentCol;
	}

	private void highlightKey(int row, int col) {
		buttonArray[row][col].setBackground(highlightedKeyBackground);
	}

	private void dimKey(int row, int col) {
		buttonArray[row][col].setBackground(defaultKeyBackground);
	}

	public class KeyboardListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			int theKey = e.getKeyCode();
			switch (theKey) {
				case java.awt.event.KeyEvent.VK_LEFT:
					// The old cell is dimmed first because prevCol and the other movers change
					// currentRow or currentCol as they run.
					dimKey(currentRow, currentCol);
					highlightKey(currentRow, prevCol());
					e.consume();
					break;
				case java.awt.event.KeyEvent.VK_RIGHT:
					dimKey(currentRow, currentCol);
					highlightKey(currentRow, nextCol());
					e.consume();
					break;
				case java.awt.event.KeyEvent.VK_UP:
					dimKey(currentRow, currentCol);
					highlightKey(prevRow(), currentCol);
					e.consume();
					break;
				case java.awt.event.KeyEvent.VK_DOWN:
					dimKey(currentRow, currentCol);
					highlightKey(nextRow(), currentCol);
					e.consume();
					break;
				case java.awt.event.KeyEvent.VK_ENTER:
					// doClick fires the same listener as a mouse click, applying the key's action.
					buttonArray[currentRow][currentCol].doClick();
					e.consume();
					break;
			}
		}

		public void keyReleased(java.awt.event.KeyEvent e) {}
		public void keyTyped(java.awt.event.KeyEvent e) {}
	}
}
