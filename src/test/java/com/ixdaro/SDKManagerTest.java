/*
 * Drives the bridge under Robolectric as the Unity game would. start() clears the singletons of
 * SDKManager, User, Payment and Extend, then points both callbacks at the object Game. Account,
 * role and order effects are read back from User, Payment and Extend. Those classes record what
 * they are given and answer at once through the notifiers registered in QuickSDK. Tests whose
 * results are posted to the main thread idle the main looper before they assert.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Each public call of the bridge as the Unity game makes it: through SDKManager.getInstance(), with results
 * read from the UnitySendMessage log.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest
{
	private Activity activity;
	/**
	 * Fetched after the reset, so it is the instance created for this test.
	 */
	private SDKManager sdk;

	@Before
	public void start() throws Exception
	{
		// Each test starts as a fresh game process: no bridge and no SDK state yet.
		for (Class<?> c : new Class<?>[] {SDKManager.class, User.class, Payment.class, Extend.class})
		{
			// Each class must keep a private static field named ins. If one is renamed,
			// getDeclaredField throws NoSuchFieldException and every test fails in setup.
			Field ins = c.getDeclaredField("ins");
			ins.setAccessible(true);
			// The target is null because the field is static. The shown getInstance() methods then
			// build fresh instances, so an entered account or a MOYE_CHANNEL_ID extra cannot leak
			// from one test into the next.
			ins.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Assigned before getInstance(), so anything the new instance reads from currentActivity
		// is this test's activity.
		UnityPlayer.currentActivity = activity;
		sdk = SDKManager.getInstance();
		// Every result in these tests goes to Game.OnUser or Game.OnOrder, the prefixes that
		// last() checks.
		sdk.setUserCallback("Game", "OnUser");
		sdk.setOrderCallback("Game", "OnOrder");
	}

	/** The last result sent to the game, logged as "object.method: payload", as code and msg. */
	private static HashMap<String,String> last(String target)
	{
		// With nothing logged under Unity, the get below throws IndexOutOfBoundsException, and the
		// test fails just as it would on a wrong code.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
		String line = sent.get(sent.size() - 1).msg;
		// The prefix check keeps a user result from passing as an order result. The line itself
		// serves as the failure message.
		assertTrue(line, line.startsWith(target + ": "));
		// Skips the target plus the two characters of ": ", which is 13 characters for
		// Game.OnUser. Text that is not a JSON object gives an empty map, so code and msg then
		// read as null.
		return SDKUtil.strToMap(line.substring(target.length() + 2));
	}

	private static void assertLast(String target, String code, String msg)
	{
		HashMap<String,String> result = last(target);
		assertEquals(code, result.get("code"));
		assertEquals(msg, result.get("msg"));
	}

	private static UserInfo account(String uid)
	{
		// Token and name are derived from uid so the payload checks can tell accounts apart: u1
		// gives token-u1 and name-u1.
		UserInfo account = new UserInfo();
		account.setUID(uid);
		account.setToken("token-" + uid);
		account.setUserName("name-" + uid);
		return account;
	}

	private void login(String uid)
	{
		// Entering an account first makes User.login call onSuccess; with no account entered it
		// calls onCancel.
		User.getInstance().enterAccount(account(uid));
		sdk.login();
		// Runs anything the login posted to the main looper, so the result and any dialog exist
		// before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Runs anything the click posted, such as the next dialog.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startGivesOneInstanceAndRegistersTheReceiverOnce()
	{
		// getInstance() has now been called twice, here and in start(), and both calls must give
		// the same object.
		assertSame(sdk, SDKManager.getInstance());
		assertTrue(sdk instanceof SDKManagerImpl);
		int receivers = 0;
		// Counting receivers by action exposes one registered per getInstance() call: two calls
		// were made, yet exactly one battery receiver is expected.
		for (ShadowApplication.Wrapper r : shadowOf(activity.getApplication()).getRegisteredReceivers())
			if (r.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED))
				receivers++;
		assertEquals(1, receivers);
	}

	@Test
	public void channelIdentityComesFromTheImpl()
	{
		assertEquals("900071", sdk.getChannelID());
		assertEquals("珍玩3专服", sdk.getChannelName());
		assertEquals("YOUR_TD_APP_ID", sdk.getTDAppID());
		// Login is supported and Home is not, which matches home() reporting NotSupport further
		// down.
		assertTrue(sdk.isSupport("Login"));
		assertFalse(sdk.isSupport("Home"));
	}

	@Test
	public void initRegistersNotifiersAndRunsOnDoneOnTheUiThread()
	{
		// A one-element array, because the anonymous Runnable can capture only effectively final
		// locals yet must record a result.
		final boolean[] ranOnUi = {false};
		sdk.init(new Runnable()
		{
			@Override
			public void run()
			{
				// True only when run executes on the main looper's thread.
				ranOnUi[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		});
		// onDone is expected to have run once the main looper is idle.
		ShadowLooper.idleMainLooper();
		assertTrue(sdk.isInited());
		assertTrue(ranOnUi[0]);
		// The SDK's logout result now reaches the game through the registered notifier.
		User.getInstance().logout(activity);
		// An empty msg is expected, not null. strToMap gives null only when the key is missing.
		assertLast("Game.OnUser", "LogoutSuccess", "");
	}

	@Test
	public void loginReportsTheAccountAndMoyeChannelOnlyWhenConfigured()
	{
		login("u1");
		assertTrue(sdk.isLogined());
		HashMap<String,String> result = last("Game.OnUser");
		assertEquals("LoginSuccess", result.get("code"));
		// The msg of LoginSuccess is itself JSON text, so it is parsed a second time.
		HashMap<String,String> payload = SDKUtil.strToMap(result.get("msg"));
		assertEquals("900071", payload.get("channel"));
		assertEquals("zhenwan3", payload.get("user_sdk"));
		assertEquals("u1", payload.get("uid"));
		assertEquals("token-u1", payload.get("token"));
		assertEquals("name-u1", payload.get("username"));
		// Built from getChannelType() rather than a literal: Extend's CHANNEL_TYPE of 0 gives "0".
		assertEquals("" + Extend.getInstance().getChannelType(), payload.get("channel_code"));
		// The key is absent, not empty, while Extend has no MOYE_CHANNEL_ID.
		assertFalse(payload.containsKey("moye_channel"));

		Extend.getInstance().setExtrasConfig("MOYE_CHANNEL_ID", "77");
		// A second login with no logout in between. The payload must reflect both the new account
		// and the extra set just before it.
		login("u2");
		payload = SDKUtil.strToMap(last("Game.OnUser").get("msg"));
		assertEquals("u2", payload.get("uid"));
		assertEquals("77", payload.get("moye_channel"));
	}

	@Test
	public void loginWithNoAccountEnteredIsCancelled()
	{
		// No account was entered, so User.login calls onCancel, which the game must see as
		// LoginFailed with exactly this msg.
		sdk.login();
		ShadowLooper.idleMainLooper();
		assertLast("Game.OnUser", "LoginFailed", "Login Cancel!");
		assertFalse(sdk.isLogined());
	}

	@Test
	public void realNameDialogAsksAgainUntilTheSdkSaysResumeGame()
	{
		login("u1");
		// getLatestAlertDialog returns the newest dialog created, here the one shown after login.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("实名认证", shadowOf(first).getTitle().toString());
		// While the name is unverified, Extend answers with resumeGame false, so a new dialog is
		// expected.
		click(first, AlertDialog.BUTTON_POSITIVE);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// assertNotSame proves a fresh dialog was built, rather than the first one being left
		// open.
		assertNotSame(first, second);
		assertTrue(second.isShowing());

		// From here on, Extend answers with resumeGame true.
		Extend.getInstance().setRealNameVerified(true);
		click(second, AlertDialog.BUTTON_POSITIVE);
		// No newer dialog appears after the click; the latest is still the second one.
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoutReportsSuccessAfterLoginAndFailsBeforeInit()
	{
		// Neither init nor idling has happened, so the failure must be reported at once.
		sdk.logout();
		assertLast("Game.OnUser", "LogoutFailed", "Not inited!");

		login("u1");
		// Unlike the first call, this logout comes after a login, and success is expected once the
		// looper is idle.
		sdk.logout();
		ShadowLooper.idleMainLooper();
		assertLast("Game.OnUser", "LogoutSuccess", "");
		assertFalse(sdk.isLogined());
	}

	@Test
	public void switchFromTheSdkMenuLogsOutThenLogsInTheNewAccountAfter3000ms()
	{
		login("u1");
		// Calls the registered switch notifier directly, as a switch made in the SDK's menu would.
		User.getInstance().switchAccount(account("u2"));
		// The logout result is expected synchronously, before any idling.
		assertLast("Game.OnUser", "LogoutSuccess", "");
		assertFalse(sdk.isLogined());
		// At 2999 ms the new login must not have run yet, so the last message is still the logout.
		ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
		assertLast("Game.OnUser", "LogoutSuccess", "");
		// One more millisecond reaches 3000 ms, and the delayed login reports u2.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		HashMap<String,String> result = last("Game.OnUser");
		assertEquals("LoginSuccess", result.get("code"));
		assertEquals("u2", SDKUtil.strToMap(result.get("msg")).get("uid"));
		assertTrue(sdk.isLogined());
	}

	@Test
	public void roleReportHandsTheRoleToTheSdkWithIsCreateForType1()
	{
		// Numbers such as Role_Level 12 are expected back as strings such as "12", and Type 1 is
		// expected to give isCreate true.
		sdk.onLoginServer("{\"Type\":1,\"Server_Id\":\"s1\",\"Server_Name\":\"一区\",\"Role_Id\":\"r1\",\"Role_Name\":\"勇者\","
			+ "\"Role_Level\":12,\"Role_VIP\":3,\"Role_Balance\":500,\"Role_Guild\":\"天下\",\"Role_CreateTime\":\"1700000000\",\"Role_Power\":9000}");
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		assertTrue(User.getInstance().isCreate());
		assertEquals("s1", role.getServerID());
		assertEquals("一区", role.getServerName());
		assertEquals("r1", role.getGameRoleID());
		assertEquals("勇者", role.getGameRoleName());
		assertEquals("12", role.getGameUserLevel());
		assertEquals("3", role.getVipLevel());
		assertEquals("500", role.getGameBalance());
		assertEquals("天下", role.getPartyName());
		assertEquals("1700000000", role.getRoleCreateTime());
		assertEquals("9000", role.getGameRolePower());

		// A Type 2 report carrying only a role id still reaches User, now with isCreate false.
		sdk.onLoginServer("{\"Type\":2,\"Role_Id\":\"r1\"}");
		assertFalse(User.getInstance().isCreate());
	}

	private static String order(String productName)
	{
		// Builds the game's order text with a variable product name. The price 6, product id p6
		// and cp order id cp-1 stay fixed.
		return "{\"CpOrder_Id\":\"cp-1\",\"Server_Id\":\"s1\",\"Role_Id\":\"r1\",\"Role_Name\":\"勇者\",\"Product_Name\":\""
			+ productName + "\",\"Product_Id\":\"p6\",\"Product_Desc\":\"一袋钻石\",\"Product_Price\":6}";
	}

	@Test
	public void orderHandsGoodsCountPriceAndRoleToTheSdkAndFailsBeforeInit()
	{
		// Before init, the order must fail with "Not inited!" and never reach Payment.pay, so
		// Payment keeps no order info.
		sdk.order(order("10钻石"));
		assertLast("Game.OnOrder", "OrderFailed", "Not inited!");
		assertNull(Payment.getInstance().getOrderInfo());

		// init is expected to accept a null onDone.
		sdk.init(null);
		sdk.order(order("10钻石"));
		ShadowLooper.idleMainLooper();
		OrderInfo paid = Payment.getInstance().getOrderInfo();
		// "10钻石" is expected to split into count 10 and goods name 钻石.
		assertEquals("钻石", paid.getGoodsName());
		assertEquals(10, paid.getCount());
		assertEquals(6, paid.getPrice());
		// Amount equals the price, 6, not price times count, which would be 60.
		assertEquals(6, paid.getAmount());
		assertEquals("cp-1", paid.getCpOrderID());
		assertEquals("p6", paid.getGoodsID());
		assertEquals("一袋钻石", paid.getGoodsDesc());
		// The cp order id is also expected as the extras params.
		assertEquals("cp-1", paid.getExtrasParams());
		assertEquals("r1", Payment.getInstance().getGameRoleInfo().getGameRoleID());
		assertEquals("勇者", Payment.getInstance().getGameRoleInfo().getGameRoleName());

		// With no leading digits, the whole name stays and the count falls to 1.
		sdk.order(order("钻石"));
		ShadowLooper.idleMainLooper();
		assertEquals("钻石", Payment.getInstance().getOrderInfo().getGoodsName());
		assertEquals(1, Payment.getInstance().getOrderInfo().getCount());
	}

	@Test
	public void quitAsksFirstAndOnlyOkExitsAndFinishes()
	{
		sdk.init(null);
		sdk.quit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		// The negative button must leave the activity running.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		sdk.quit();
		// The positive button must finish the activity; isFinishing becomes true once finish() has
		// been called.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void actionsThisChannelLacksReportNotSupport()
	{
		sdk.init(null);
		sdk.changeUser();
		assertLast("Game.OnUser", "NotSupport", "Not support changeUser!");
		sdk.openUserCenter();
		assertLast("Game.OnUser", "NotSupport", "Not support OpenUserCenter!");
		sdk.showFloatView(true);
		assertLast("Game.OnUser", "NotSupport", "Not support ShowFloatView!");
		sdk.home();
		assertLast("Game.OnUser", "NotSupport", "Not support Home!");
		// getPaidOrder both returns "" and sends NotSupport, on the order callback rather than the
		// user one.
		assertEquals("", sdk.getPaidOrder());
		assertLast("Game.OnOrder", "NotSupport", "Not support GetPaidOrder!");
		sdk.consumeOrder("cp-1");
		assertLast("Game.OnOrder", "NotSupport", "Not support ConsumeOrder!");
	}

	@Test
	public void deviceIdIsTheSubscriberIdElseTheDeviceIdAndEmptyWithoutPermission()
	{
		TelephonyManager telephony = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Both ids contain spaces so the test shows they are removed: "460 01 123" becomes
		// "46001123".
		shadowOf(telephony).setSubscriberId("460 01 123");
		shadowOf(telephony).setDeviceId("8675 309");
		shadowOf(telephony).setReadPhoneStatePermission(false);
		// Without the phone-state permission the result is "", not an exception.
		assertEquals("", sdk.getDeviceID());

		shadowOf(telephony).setReadPhoneStatePermission(true);
		// The subscriber id wins while both ids are set.
		assertEquals("46001123", sdk.getDeviceID());
		shadowOf(telephony).setSubscriberId(null);
		// With no subscriber id, the device id is used, again with its space removed.
		assertEquals("8675309", sdk.getDeviceID());
	}

	@Test
	public void batteryIsLevelOverScaleOfTheStickyBroadcast()
	{
		// A sticky broadcast with level 45 and scale 100 is expected to read as 45 / 100 = 0.45.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		// Lets the registered receiver handle the broadcast before the value is read.
		ShadowLooper.idleMainLooper();
		assertEquals(0.45f, sdk.getBatteryPower(), 0.0001f);
	}

	/** Connects wifi at rssi dBm and sends the given wifi broadcast. */
	private void wifiBroadcast(String action, int rssi)
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		// The rssi is placed in the WifiManager's connection info before the broadcast, so
		// whatever handles the broadcast reads the new value.
		shadowOf((WifiManager)activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		activity.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wifiLevelFollowsTheRssiAtEachWifiStateAndSignalBroadcast()
	{
		// Pairs of rssi and expected level: -45 gives 3, -65 gives 2, and -80 gives 1.
		int[][] cases = {{-45, 3}, {-65, 2}, {-80, 1}};
		for (int[] c : cases)
		{
			wifiBroadcast(WifiManager.WIFI_STATE_CHANGED_ACTION, c[0]);
			assertEquals(c[1], sdk.getWifiLevel());
		}
		// Signal changes while wifi stays on come as RSSI broadcasts alone.
		wifiBroadcast(WifiManager.RSSI_CHANGED_ACTION, -45);
		// Going from -80 to -45 shows that an RSSI broadcast alone updates the level.
		assertEquals(3, sdk.getWifiLevel());
	}

	@Test
	public void networkNameFollowsTheActiveNetwork()
	{
		ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Wifi", sdk.getNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("4G", sdk.getNetworkName());
		NetworkInfo tdscdma = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED);
		// The subtype stays NETWORK_TYPE_UNKNOWN and only the subtype name TD-SCDMA marks it, yet
		// 3G is expected.
		tdscdma.setSubtype(TelephonyManager.NETWORK_TYPE_UNKNOWN, "TD-SCDMA");
		shadowOf(connectivity).setActiveNetworkInfo(tdscdma);
		assertEquals("3G", sdk.getNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
			ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.DISCONNECTED));
		// A disconnected LTE network reads UN, the same as no network at all.
		assertEquals("UN", sdk.getNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("UN", sdk.getNetworkName());
	}

	@Test
	public void clipboardAndConfigValue()
	{
		sdk.copeToClipboard("邀请码 A1B2");
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text must arrive as the first item of the system clipboard's primary clip.
		assertEquals("邀请码 A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// A key missing from the config returns the given default.
		assertEquals("fallback", sdk.getValue("NotConfigured", "fallback"));
	}

	@Test
	public void packMd5IsTheHexMd5OfThePackageFileAndEmptyWhenUnreadable() throws Exception
	{
		// The package file is a temporary file holding the three bytes abc, whose MD5 is a
		// standard test value.
		File apk = File.createTempFile("base", ".apk");
		apk.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(apk))
		{
			out.write("abc".getBytes("UTF-8"));
		}
		activity.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", sdk.getPackMD5());
		// A path with no file behind it must give "" rather than an exception.
		activity.getApplicationInfo().sourceDir = new File(apk.getParentFile(), "missing.apk").getPath();
		assertEquals("", sdk.getPackMD5());
	}
}
