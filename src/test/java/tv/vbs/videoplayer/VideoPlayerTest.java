/*
 * Robolectric tests that drive the login and home screens, the message handler and the activity
 * launcher against a local TulixStub HTTP server. One server serves all the tests, and the JVM
 * proxy properties send the app's HTTP requests to it. Screen tests click real views, then wait in
 * awaitDismissed for the worker thread to finish and for the main looper to run what it posted.
 */
package tv.vbs.videoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.TulixStub;
import tv.vbs.videoplayer.dao.UserSessionManager;
import tv.vbs.videoplayer.dto.ChannelDTO;
import tv.vbs.videoplayer.dto.UserSession;
import tv.vbs.videoplayer.manager.LaunchNewActivityManager;
import tv.vbs.videoplayer.manager.MessagesHandlerManager;
import tv.vbs.videoplayer.service_access_layer.TulixClient;
import tv.vbs.videoplayer.util.AppPreferencesTulix;
import tv.vbs.videoplayer.util.GlobalSettings;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private static int standInPort;

	@BeforeClass
	public static void startTulixStandIn() throws Exception {
		// Port 0 lets the system pick a free port; the bound one is read back from the server.
		standInPort = TulixStub.start(0).getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
	}

	@Before
	public void pointAtStandIn() {
		// Set again before every test because refusedLoginShowsTheReason points the proxy at a
		// closed port.
		System.setProperty("http.proxyPort", String.valueOf(standInPort));
	}

	@Test
	public void launcherIsLoginPageWithItsFieldsAndButton() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tv.vbs.videoplayer");
		// Checks that the manifest's launcher entry is LoginPage, then that its layout has both
		// fields and the button.
		assertEquals(LoginPage.class.getName(), launch.getComponent().getClassName());
		LoginPage page = Robolectric.buildActivity(LoginPage.class, launch).setup().get();
		assertTrue(page.findViewById(R.id.email) instanceof EditText);
		assertTrue(page.findViewById(R.id.password) instanceof EditText);
		assertNotNull(page.findViewById(R.id.loginButton));
	}

	@Test
	public void loginOpensHomePageWithTheAccountsChannels() throws Exception {
		// The & and # in the password must reach the server intact for this login to succeed.
		LoginPage page = logIn("anna@example.com", "s&cret#1");
		assertEquals(HomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		ArrayList<ChannelDTO> channels = GlobalSettings.getUser().getUserSubscribedChannels();
		assertEquals(2, channels.size());
		assertEquals("101", channels.get(0).getChannelId());
		assertEquals("Sports Live", channels.get(1).getChannelName());
	}

	@Test
	public void refusedLoginShowsTheReason() throws Exception {
		LoginPage page = logIn("anna@example.com", "wrong");
		// A refused login starts no activity and shows the server's error text instead.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertErrorDialog("Wrong email or password.");
		// Binding a socket and closing it at once gives a port with nothing listening, so the next
		// login cannot connect and takes the parseAnswer catch path.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		logIn("anna@example.com", "secret");
		assertErrorDialog("The Tulix service could not be reached.");
	}

	@Test
	public void choosingAChannelTogglesItAsFavorite() throws Exception {
		// The user has no session id; HomePage needs only the channel list to build.
		UserSession user = new UserSession();
		user.setUserSubscribedChannels(new ArrayList<ChannelDTO>(Arrays.asList(
				new ChannelDTO("101", "Morning News"), new ChannelDTO("102", "Sports Live"))));
		GlobalSettings.setUser(user);
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		// Position 1 is channel 102; the click must make it a favorite and leave 101 alone.
		choose(page, 1);
		assertTrue(AppPreferencesTulix.isFavorite("102"));
		assertFalse(AppPreferencesTulix.isFavorite("101"));
		assertTrue(page.channelList.isItemChecked(1));
		// A second HomePage reads the stored favorites afresh, so its checks show the change was
		// saved and not only displayed.
		HomePage restarted = Robolectric.buildActivity(HomePage.class).setup().get();
		assertTrue(restarted.channelList.isItemChecked(1));
		assertFalse(restarted.channelList.isItemChecked(0));
		// A second click on the same item must remove the favorite and clear the check.
		choose(page, 1);
		assertFalse(AppPreferencesTulix.isFavorite("102"));
		assertFalse(page.channelList.isItemChecked(1));
	}

	@Test
	public void messagesHandlerHandsEachCommandToTheScreen() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		MessagesHandlerManager handler = new MessagesHandlerManager(page);
		// handleMessage is called directly on the main thread, so each command reaches the page at
		// once, without any looper step.
		handler.handleMessage(command(MessagesHandlerManager.SUCCESS, MessagesHandlerManager.CMD_RESPONSE, "Saved"));
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		page.progressDialog = ProgressDialog.show(page, "", "");
		handler.handleMessage(command(MessagesHandlerManager.DISMISS, null, null));
		assertFalse(page.progressDialog.isShowing());
		handler.handleMessage(command(MessagesHandlerManager.ERROR, MessagesHandlerManager.ERR_KEY, "Broken"));
		assertErrorDialog("Broken");
		// An error alone must not close the screen; only CLEANUP finishes it.
		assertFalse(page.isFinishing());
		handler.handleMessage(command(MessagesHandlerManager.CLEANUP, null, null));
		assertTrue(page.isFinishing());
	}

	@Test
	public void launchNewActivityFinishesTheScreenOrCleansItUpAtLevelThree() {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		page.progressDialog = ProgressDialog.show(page, "", "");
		// At the level left by earlier steps, the new screen starts and this one finishes, but the
		// progress dialog stays up.
		new LaunchNewActivityManager(new Intent(page, HomePage.class), page, null).run();
		assertEquals(HomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
		assertTrue(page.progressDialog.isShowing());
		page = Robolectric.buildActivity(LoginPage.class).setup().get();
		page.progressDialog = ProgressDialog.show(page, "", "");
		// At level 3 the screen must also lose its dialog, as activityCleanup does.
		GlobalSettings.setScreenLevel(3);
		new LaunchNewActivityManager(new Intent(page, HomePage.class), page, null).run();
		assertTrue(page.isFinishing());
		assertFalse(page.progressDialog.isShowing());
	}

	@Test
	public void tulixClientCallsAreAnsweredWhileTheSessionLives() {
		// Gets a live session id through UserSessionManager, then calls TulixClient directly with
		// it.
		String sessionId = UserSessionManager.getInstance("ben@example.com", "letmein", "device").doUserLogin().getSessionId();
		assertTrue(TulixClient.addChannelToFavorites(sessionId, "103").contains("<channel id=\"103\"/>"));
		assertFalse(TulixClient.removeChannelFromFavorites(sessionId, "103").contains("103"));
		// The DVR request takes a full URL built by the caller, with the channel and sid in its
		// query.
		String dvrURL = "http://service.example/xml/vbs/android/dvr.php?channelId=102&sid=" + sessionId;
		assertTrue(TulixClient.getDVRListForChannel(sessionId, dvrURL).contains("Cup Final"));
		assertTrue(TulixClient.keepAliveUser(sessionId).startsWith("<keepAlive"));
		TulixClient.logoutUser(sessionId);
		// After logoutUser the same session id must give an error reply.
		assertTrue(TulixClient.keepAliveUser(sessionId).startsWith("<error"));
	}

	private static LoginPage logIn(String email, String password) throws InterruptedException {
		LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
		((EditText) page.findViewById(R.id.email)).setText(email);
		((EditText) page.findViewById(R.id.password)).setText(password);
		page.findViewById(R.id.loginButton).performClick();
		// Waits on the dialog the click stored; both the success and the refusal path are expected
		// to dismiss it.
		awaitDismissed(page.progressDialog);
		assertFalse(page.progressDialog.isShowing());
		return page;
	}

	private static void choose(HomePage page, int position) throws InterruptedException {
		// Drives the listener and the multiple-choice toggle as a tap would; the dialog
		// onItemClick just showed is the latest one.
		page.channelList.performItemClick(null, position, position);
		awaitDismissed(ShadowDialog.getLatestDialog());
	}

	/** Lets the worker thread finish and the main looper run what it posted. */
	private static void awaitDismissed(Dialog dialog) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 seconds, then it returns without failing and leaves
		// the verdict to the caller's asserts.
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			// Runs the tasks queued on the main looper, where the worker's reports land.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void assertErrorDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Every failure path is expected to title its alert "Error".
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertEquals(message, shadowOf(dialog).getMessage());
	}

	/**
	 * Puts the command id under CMD_KEY and, for commands that carry text, the text under its own
	 * key, since handleMessage reads the message's data bundle.
	 */
	private static Message command(int command, String key, String value) {
		Bundle data = new Bundle();
		data.putInt(MessagesHandlerManager.CMD_KEY, command);
		data.putString(key, value);
		Message message = new Message();
		message.setData(data);
		return message;
	}
}
