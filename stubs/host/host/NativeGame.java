// Stand-in for the native game: a shadow of GameJniImpl's native methods that prints and keeps
// each call.
package host;

import com.teltetro.cardfivestars.GameJniImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(GameJniImpl.class)
public class NativeGame {
	public static final List<String> CALLS = new ArrayList<>();

	@Implementation
	protected static void JniCallbackInterface(String name, int errorCode, String data) {
		record(name + " " + errorCode + " " + data);
	}

	@Implementation
	protected static void JniEventInterface(String eventId, String data) {
		record(eventId + " " + data);
	}

	private static void record(String call) {
		System.out.println("native game <- " + call);
		CALLS.add(call);
	}
}
