// Stand-in for AndEngine's Text: holds its text, at most its maximum length, with a width that
// follows the text in its font. It draws nothing.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {

	private final BitmapFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final BitmapFont pFont, final CharSequence pText,
			final int pCharactersMaximum, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) {
		if (pText.length() > this.mCharactersMaximum) {
			throw new IllegalArgumentException("Characters exceeding maximum of " + this.mCharactersMaximum + ": " + pText);
		}
		this.mText = pText;
		this.mWidth = this.mFont.getStringWidth(pText);
		this.mHeight = this.mFont.getLineHeight();
	}
}
