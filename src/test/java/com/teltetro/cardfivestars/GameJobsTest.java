package com.teltetro.cardfivestars;

import static com.tencent.mm.sdk.constants.ConstantsAPI.*;
import static com.tencent.mm.sdk.openapi.WXAPIFactory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.os.*;

import com.teltetro.cardfivestars.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.modelpay.PayReq;

import host.NativeGame;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	private final GameApp app = (GameApp) RuntimeEnvironment.getApplication();
	private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

	@After
	public void endProcess() throws Exception {
		// The next test is a new process, as on a device.
		for (Class<?> type : new Class<?>[] {WxSocialUtil.class, RecordTools.class}) {
			// Static singletons outlive a test in this JVM, so the field is nulled for the next
			// test to start without the instance.
			Field instance = type.getDeclaredField("theInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		NativeGame.CALLS.clear();
		SENT.clear();
	}

	private void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	/**
	 * Checks that nothing is sent without WeChat, then exactly one request once it is installed,
	 * and returns that request.
	 */
	private BaseReq sentOnceWithWeChat(Runnable job) {
		job.run();
		assertTrue(SENT.isEmpty());
		installWeChat();
		job.run();
		assertEquals(1, SENT.size());
		return SENT.get(0);
	}

	/** What reaches the native game from WeChat's answer. */
	private List<String> answer(Intent intent) {
		NativeGame.CALLS.clear();
		// Every answer, even one no listener takes, must leave WXEntryActivity finishing.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
		return new ArrayList<>(NativeGame.CALLS);
	}

	private List<String> answer(int type, String transaction, String code) {
		// No error extra is set, so the stub's handleIntent falls back to -2, user cancelled.
		return answer(new Intent().putExtra(TYPE, type).putExtra(TRANSACTION, transaction).putExtra(CODE, code));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times, 10 ms apart, about two seconds, before failing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void launchReadiesWeChatAndTheGameActivity() {
		assertSame(activity, GameActivity.getGameActivity());
		assertTrue(WxSocialUtil.INSTANCE().getWxResponseListener() instanceof GameJniImpl.WxResponseListenerImpl);
	}

	@Test
	public void isWxInstallSeesTheWeChatPackage() {
		assertFalse(GameJniImpl.isWxInstall());
		installWeChat();
		assertTrue(GameJniImpl.isWxInstall());
	}

	@Test
	public void authLoginAsksWeChatAndItsAnswerReachesTheGame() {
		SendAuth.Req req = (SendAuth.Req) sentOnceWithWeChat(GameJniImpl::wxAuthLogin);
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("wechat_auth_login", req.state);
		// The answer from sendReq carries no code extra, hence null.
		assertEquals(List.of("WxAuthLogin -2 null"), answer(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void shareImgCopiesThePictureAndSendsAnImage() throws Exception {
		installWeChat();
		File picture = new File(app.getCacheDir(), "picture.png");
		GameJniImpl.wxShareImg("url", "title", "text", picture.getPath());
		assertTrue(SENT.isEmpty());
		try (OutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		}
		File copy = new File(Environment.getExternalStorageDirectory(), "com.teltetro.cardfivestars/_share.png");
		// A plain file where the app folder should be keeps the copy from being written, so again
		// nothing may be sent.
		assertTrue(copy.getParentFile().createNewFile());
		GameJniImpl.wxShareImg("url", "title", "text", picture.getPath());
		assertTrue(SENT.isEmpty());
		copy.getParentFile().delete();
		GameJniImpl.wxShareImg("url", "title", "text", picture.getPath());
		SendMessageToWX.Req req = (SendMessageToWX.Req) SENT.get(0);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), ((WXImageObject) req.message.mediaObject).imagePath);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The 300 by 200 picture must give a 150 by 150 thumbnail.
		assertEquals(List.of(150, 150), List.of(thumb.getWidth(), thumb.getHeight()));
		assertTrue(req.transaction.startsWith("shareImg"));
	}

	@Test
	public void inviteSendsAWebPageWithTheIcon() {
		SendMessageToWX.Req req = (SendMessageToWX.Req) sentOnceWithWeChat(
				() -> GameJniImpl.wxInviteGame("https://room/7", "title", "text"));
		assertEquals("https://room/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);
		assertTrue(req.transaction.startsWith("shareText"));
	}

	@Test
	public void payHandsThePayRequestToWeChat() {
		PayReq req = (PayReq) sentOnceWithWeChat(() -> GameJniImpl.wxPay("pre", "nonce", "pkg", "sign", "partner", 1500000000));
		assertEquals(List.of(WxSocialUtil.WXAPP_ID, "pre", "nonce", "pkg", "sign", "partner", "1500000000"),
				List.of(req.appId, req.prepayId, req.nonceStr, req.packageValue, req.sign, req.partnerId, req.timeStamp));
		// A pay answer gives both a callback and a room-ticket event, each with empty data.
		assertEquals(List.of("WxPay -2 ", "REFRESH_ROOM_TICKET_EVENT_ID "), answer(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void answersAreToldApartAndNeedAListener() {
		assertEquals(List.of("WxAuthLogin -2 c0de"), answer(COMMAND_SENDAUTH, null, "c0de"));
		// Send-message answers are told apart by the transaction prefix the request was given.
		assertEquals(List.of("WxInviteGame -2 "), answer(COMMAND_SENDMESSAGE_TO_WX, "shareText1", null));
		assertEquals(List.of("WxShare -2 "), answer(COMMAND_SENDMESSAGE_TO_WX, "shareImg1", null));
		// Without a listener the answer reaches the game not at all, yet the activity still
		// finishes.
		WxSocialUtil.INSTANCE().registerWxResponseListener(null);
		assertEquals(List.of(), answer(COMMAND_PAY_BY_WX, null, null));
	}

	@Test
	public void exitGameFinishesAndExitsWithZero() {
		// checkExit throws so System.exit reports its status instead of ending the JVM; the empty
		// checkPermission allows everything else, including removing the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertEquals("exit 0", assertThrows(SecurityException.class, GameJniImpl::exitGame).getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void recordingKeepsTheMicrophoneAndItsLevel() throws Exception {
		// An array so the anonymous source can read a level the test changes later.
		short[] level = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				for (int i = offset; i < offset + size; i++)
					buffer[i] = (byte) (level[0] >> (i % 2 * 8));
				SystemClock.sleep(5);
				return size;
			}
		});
		GameJniImpl.startRecord();
		Thread.sleep(50);
		// Silence gives a mean square of 0, which decibel turns into 0.
		assertEquals(0, GameJniImpl.getVoiceDecibel());
		level[0] = 10000;
		// 10000 squared is 1e8, and 10 * log10 of that is 80.
		await(() -> GameJniImpl.getVoiceDecibel() == 80);
		File recording = new File(GameJniImpl.stopRecord());
		byte[] pcm = Files.readAllBytes(recording.toPath());
		// The file's last sample must be the latest level, read back little-endian.
		assertEquals(10000, (pcm[pcm.length - 2] & 0xff) | pcm[pcm.length - 1] << 8);

		GameJniImpl.startRecord();
		GameJniImpl.cancelRecord();
		// The singleton keeps one file path, so cancelling the next recording must delete the same
		// file.
		assertFalse(recording.exists());
	}

	@Test
	public void playRecordPlaysTheBytes() throws Exception {
		byte[] voice = {1, 2, 3, 4, 5, 6, 7, 8};
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		GameJniImpl.playRecord(voice);
		// Playback runs on its own thread, so the test waits for the bytes to arrive.
		await(() -> played.size() >= voice.length);
		assertArrayEquals(voice, played.toByteArray());
	}

	@Test
	public void phoneUUIDStays() {
		String uuid = GameJniImpl.getPhoneUUID();
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertEquals(uuid, GameJniImpl.getPhoneUUID());
	}

	@Test
	public void logFileIsInTheAppFolder() {
		File folder = new File(GameJniImpl.getLogFilePath()).getParentFile();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.teltetro.cardfivestars"), folder);
		assertTrue(folder.isDirectory());
	}
}
