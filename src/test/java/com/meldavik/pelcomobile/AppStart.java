package com.meldavik.pelcomobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: Robolectric creates the launcher Activity CameraScreen through its
 * normal lifecycle as a phone and as a tablet, with the stand-in server of stubs/ running, and writes
 * a picture of each screen to target/app-start-phone.png and target/app-start-tablet.png.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void phone() throws Exception {
		start("w411dp-h731dp-port", "phone");
	}

	@Test
	public void tablet() throws Exception {
		start("sw600dp-w1024dp-h768dp-land", "tablet");
	}

	private static void start(String qualifiers, String name) throws Exception {
		RuntimeEnvironment.setQualifiers(qualifiers);
		System.out.println("stand-in server on 127.0.0.1:" + AppTestSupport.standInPort());
		CameraScreen screen = CameraScreenStartTest.startCameraScreen();
		View root = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/app-start-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("CameraScreen (" + name + ") started; its screen is in " + file.getAbsolutePath());
	}
}
