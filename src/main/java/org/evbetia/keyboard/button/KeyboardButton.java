/*
 * A key button showing one label, sized as a square large enough for wide glyphs. The label text
 * comes from the normal and shifted strings, its weight follows the modifier, and the preferred
 * size is measured once and cached.
 */
package org.evbetia.keyboard.button;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.evbetia.keyboard.KeyboardModifier;

public class KeyboardButton extends JButton implements ComponentListener {

	final private JLabel nLabel;
	private Dimension mPreferredSize = null;

	public KeyboardButton(Font f, String nKey, String sKey, String aKey, String saKey) {
		Font font = f == null ? getFont() : f;
		Font nFont = font.deriveFont((float)font.getSize());
		setFont(nFont);

		// Keys whose forms differ only in case show the shifted one: "a" and "A" show "A", while
		// "1" and "!" show "1".
		if (nKey.equalsIgnoreCase(sKey)) {
			nLabel = createLabel(sKey);
		} else {
			nLabel = createLabel(nKey);
		}

		add(nLabel);
		addComponentListener(this);
	}

	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		// Uses the button font, so setFont must run first; the empty border adds 10 pixels on the
		// left.
		label.setFont(getFont());
		Border lBorder = label.getBorder();
		label.setBorder(BorderFactory.createCompoundBorder(lBorder,
				BorderFactory.createEmptyBorder(0, 10, 0, 0)));
		return label;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		if (this.mPreferredSize == null) {
			this.mPreferredSize = new Dimension();
			// The scratch image only supplies a Graphics2D for metrics; without a graphics
			// configuration a four-byte ABGR image is used.
			int imageSize = getFont().getSize() * 4;

			BufferedImage mImage = null;
			GraphicsConfiguration gc = getGraphicsConfiguration();
			if (gc != null) {
				mImage = gc.createCompatibleImage(imageSize, imageSize);
			} else {
				mImage = new BufferedImage(imageSize, imageSize,
						BufferedImage.TYPE_4BYTE_ABGR);
			}

			Graphics2D g = mImage.createGraphics();
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			Rectangle2D wBounds = fm.getStringBounds("W", g);
			Rectangle2D mBounds = fm.getStringBounds("M", g);
			Rectangle2D lowerMBounds = fm.getStringBounds("m", g);
			Rectangle2D atBounds = fm.getStringBounds("@", g);
			g.dispose();

			double maxWidth = Math.max(Math.max(wBounds.getWidth(), mBounds
					.getWidth()), Math.max(lowerMBounds.getWidth(), atBounds.getWidth()));
			double maxHeight = Math.max(Math.max(wBounds.getHeight(), mBounds
					.getHeight()), Math.max(lowerMBounds.getHeight(), atBounds.getHeight()));
			// Four times the largest bound of W, M, m and @: glyphs at most 11 by 15 give 60 by
			// 60, unless the superclass wants more.
			double size = Math.max(maxWidth, maxHeight) * 4;

			Dimension pSize = super.getPreferredSize();
			mPreferredSize.setSize(Math.max(size, pSize.width), Math.max(size,
					pSize.height));
		}
		
		// A copy, so callers cannot change the cache, which later font changes never update.
		return mPreferredSize.getSize();
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void setKeyboardModifier(KeyboardModifier m) {
		final Font plainFont = nLabel.getFont().deriveFont(Font.PLAIN);
		final Font boldFont = nLabel.getFont().deriveFont(Font.BOLD);
		switch (m) {
			case normal:
				nLabel.setFont(plainFont);
				break;
			case shift:
				nLabel.setFont(boldFont);
				break;
		}
	}
}
