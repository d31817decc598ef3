package jp.torlezo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView draws nothing: this stand-in for the renderer gives a plain page picture. */
@Implements(WebView.class)
public class RenderedWebView extends ShadowWebView {
	@Implementation
	protected Picture capturePicture() {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(320, 480);
		canvas.drawColor(Color.WHITE);
		picture.endRecording();
		return picture;
	}
}
