/*
 * Checks that SettingStore, AppIdStore and UserInfoStore persist through the lobby's SQLite
 * database. Values are read back through fresh store instances, and table rows are counted with
 * rows. Before each test an activity is placed in GlobalCfg.activityInstance; it is built but not
 * set up, and it exists before any store or DbHelper is made.
 */
package com.jallatro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallatro.core.BaseActivity;
import com.jallatro.core.GlobalCfg;
import com.jallatro.core.UserInfo;
import com.jallatro.lobby.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stores keep their values in the lobby's database. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	@Before
	public void activity() {
		GlobalCfg.activityInstance = Robolectric.buildActivity(BaseActivity.class).get();
	}

	/**
	 * Opens its own DbHelper and closes both the cursor and the database, so nothing stays open
	 * after counting. The table name is joined into the SQL exactly as given.
	 */
	static int rows(String table) {
		SQLiteDatabase db = new DbHelper().getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		c.moveToNext();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void settingStoreKeepsOneValuePerKey() {
		SettingStore s = new SettingStore();
		assertNull(s.getValue("sound"));
		assertFalse(s.hasKey("sound"));
		assertTrue(s.setValue("sound", "on"));
		assertTrue(s.setValue("music", "on"));
		// Overwriting "sound" must update its row; the later count of 2 shows no duplicate row was
		// added.
		assertTrue(s.setValue("sound", "off"));
		SettingStore again = new SettingStore();
		assertEquals("off", again.getValue("sound"));
		assertEquals("on", again.getValue("music"));
		assertEquals(2, rows("setting"));
	}

	@Test
	public void appIdStoreSavesTheAppIdOfTheResourcesOnce() {
		String id = GlobalCfg.activityInstance.getString(R.string.appID);
		assertEquals(id, new AppIdStore().loadAppId());
		// The second load reads the stored id instead of inserting again, hence a single lobbyinfo
		// row.
		assertEquals(id, new AppIdStore().loadAppId());
		assertEquals(1, rows("lobbyinfo"));
	}

	@Test
	public void userInfoStoreKeepsTheUserUntilCleared() {
		UserInfoStore s = new UserInfoStore();
		assertEquals(-1, s.loadUserInfo().uid);
		UserInfo u = new UserInfo();
		u.uid = 10001;
		u.uName = "玩家一";
		u.headImage = 5;
		u.upwd = "123456";
		u.uiv = "7f3a";
		u.money = 5000;
		assertTrue(s.saveUserInfo(u));
		u.uName = "新名字";
		// Saving the same uid again replaces its row rather than adding one, and the name read
		// back is the newer one.
		assertTrue(s.saveUserInfo(u));
		UserInfo r = new UserInfoStore().loadUserInfo();
		assertEquals(10001, r.uid);
		assertEquals("新名字", r.uName);
		assertEquals(5, r.headImage);
		assertEquals("123456", r.upwd);
		assertEquals("7f3a", r.uiv);
		assertEquals(0, r.money); // money and gold come from the server
		assertEquals(1, rows("myinfo"));
		s.clearUserInfo();
		assertEquals(-1, s.loadUserInfo().uid);
	}
}
