// The host's start (not a test): on Robolectric, GameApp and GameActivity start as on Android.
package host;

import com.teltetro.cardfivestars.GameActivity;
import com.teltetro.cardfivestars.GameJniImpl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Robolectric.buildActivity(GameActivity.class).setup();
		System.out.println("game activity running: " + GameActivity.getGameActivity());
		System.out.println("WeChat installed: " + GameJniImpl.isWxInstall());
	}
}
