/*
 * Starts MainActivity and waits until the login view shows and the service is bound. It then draws
 * the window into an ARGB_8888 bitmap, writes it to target/start.png and prints the screen's
 * texts. NATIVE graphics mode makes the Canvas drawing produce real pixels.
 */
package com.jallatro.lobby;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jallatro.core.GlobalCfg;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start: the stand-in server, then MainActivity under Robolectric (the host's part only), until
 * the login screen shows; writes target/start.png and prints the texts on screen.
 * Run: mvn -B -ntp test -Dtest=StartLobby
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLobby extends LobbyTestBase {
	@Test
	public void showLoginScreen() throws IOException {
		MainActivity a = start();
		waitFor(() -> GlobalCfg.getViewCtrl().getCurrentShowView() instanceof LoginView && GlobalCfg.isBindService);
		View screen = a.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on the window being laid out
		// by the time the wait ends.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creating target first keeps FileOutputStream from failing when the folder does not
		// exist.
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Login screen (" + png.getAbsolutePath() + "):\n" + texts(screen));
	}
}
