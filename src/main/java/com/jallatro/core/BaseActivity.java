/*
 * Wires a screen into the shared runtime. On creation it records the screen size and itself in
 * GlobalCfg, creates a ViewCtrl, makes sure a ConnCtrl exists and binds the connection service,
 * installs a full-screen AbsoluteLayout, and registers the message and package receivers. After
 * that it routes key presses, options menus, configuration changes and pause/resume to the view
 * shown by viewCtrl, and dialogCtrl gets the back key first. Subclasses customise it through
 * doKeyBack, onCreateVolumeView, onRegGMPReceiver and isAbortBroadcast.
 */
package com.jallatro.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;

import com.jallatro.storage.SystemUtil;
import com.jallatro.ui.VolumeView;

public class BaseActivity extends Activity {
	public ViewCtrl viewCtrl;
	public DialogCtrl dialogCtrl;
	public DefMsgResponse defMsgResponse;
	IntentFilter filter;
	public AbsoluteLayout backGroundLayout;
	private VolumeView setVolumeView;
	/**
	 * Registers the shared GMPReceiver once per activity, with the null filter acting as the
	 * guard. onRegGMPReceiver runs before registration, so a change a subclass makes to the
	 * filter, such as its priority, still takes effect.
	 */
	private void regGMPReceiver(){
		if (filter == null){
			filter = new IntentFilter(Const.GMP_RECEIVED);
			filter.addAction(Const.USER_INFO);
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			GMPReceiver receiver = GMPReceiver.getInstance();
			onRegGMPReceiver(receiver,filter);
			this.registerReceiver(receiver, filter);	
		}
	}
	
	/**
	 * 退出游戏
	 */
	public void doExit(){
		// Hands volume keys back to the default stream and releases the views, then ends the whole
		// process.
		this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		if(this.viewCtrl != null){
			this.viewCtrl.destroy();
			this.viewCtrl = null;
		}
		System.exit(0);
	}
	/**
	 * Back-key fallback for when neither the dialog nor the current view consumes the key; it does
	 * nothing here.
	 */
	public void doKeyBack(){
	}
	public int getGMPPriority(){
		// Returns -1 until the receiver has been registered.
		return filter !=null?filter.getPriority():-1;
	}
	public boolean isAbortBroadcast(){
		// While this returns true, ConnCtrl.doMessage reports every message except "4&" and "2&"
		// ones as consumed.
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards only the request and result codes as a 1000006 message; the result Intent is
		// not passed on.
		String msg ="1000006&requestCode="+requestCode+"&resultCode="+resultCode;
		GlobalCfg.getConnCtrl().doMessage(msg);
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GlobalCfg.screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		GlobalCfg.screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		// The values are swapped so screenW holds the longer side; for example, a 480x800 portrait
		// reading is stored as 800x480.
		if(GlobalCfg.screenH>GlobalCfg.screenW){// 保持宽大于高
			int w = GlobalCfg.screenW;
			int h = GlobalCfg.screenH;
			GlobalCfg.screenW = h;
			GlobalCfg.screenH = w;
		}
		if(this.viewCtrl != null && this.viewCtrl.getCurrentShowView() != null ){
			this.viewCtrl.getCurrentShowView().onChangeScreen(GlobalCfg.screenW,GlobalCfg.screenH);			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobalCfg.screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		GlobalCfg.screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		this.viewCtrl = new ViewCtrl(this);
		// Stored before binding, because ConnCtrl.doMessage reads activityInstance when a message
		// arrives.
		GlobalCfg.activityInstance = this;
		// The controller outlives a single activity. One is created only if none exists, and
		// binding is skipped when the service is already bound.
		if (GlobalCfg.connCtrl == null) {
			GlobalCfg.connCtrl = new ConnCtrl();
		}
		if (!GlobalCfg.isBindService) {
			GlobalCfg.connCtrl.bindService();
		}
		this.backGroundLayout = new AbsoluteLayout(this);    	
    	this.backGroundLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,0,0));
    	this.setContentView(this.backGroundLayout);
		super.onCreate(savedInstanceState);
		this.regGMPReceiver();
		this.regAPKReceiver();
	}
	/**
	 * Hook for the volume keys; returning null leaves them to the system.
	 */
	public VolumeView onCreateVolumeView(){
		return null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the activity ends the process through doExit.
		doExit();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. The dialog controller gets it first, then the current view,
		// then doKeyBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.dialogCtrl != null){
				if (this.dialogCtrl.doKeyBack()) {
					return true;
				}
			}			
			if(this.viewCtrl != null && this.viewCtrl.getCurrentShowView() != null ){
				if(this.viewCtrl.getCurrentShowView().onKeyBack()){
					return true;
				}
			}			
			doKeyBack();
			return true;
		}else if(keyCode ==KeyEvent.KEYCODE_VOLUME_DOWN || keyCode ==KeyEvent.KEYCODE_VOLUME_UP){
				// The volume view is rebuilt when none exists or when it belongs to a different
				// view than the one now shown, because it floats over its parent view.
				if(setVolumeView ==null || setVolumeView.parent != this.viewCtrl.getCurrentShowView()){
					setVolumeView = this.onCreateVolumeView();
				}
				if(setVolumeView !=null){
					if(!this.viewCtrl.getCurrentShowView().floatViewManager.isShow(setVolumeView)){
						this.viewCtrl.getCurrentShowView().floatViewManager.show_FloatView(setVolumeView);
					}
					// Synced with the system volume before stepping, so the bar starts from the
					// real level.
					setVolumeView.setVolume(SystemUtil.getVolumePercent());
					if(keyCode ==KeyEvent.KEYCODE_VOLUME_DOWN){
						setVolumeView.decreaseVolume();															
					}else{
						setVolumeView.increaseVolume();
					}
					// Returns true only when a volume view exists; otherwise false lets the system
					// change the volume.
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(this.viewCtrl !=null && this.viewCtrl.getCurrentShowView() !=null && this.viewCtrl.getCurrentShowView().systemMenu!=null){
			// The item id goes to the view's system menu as an Event_Menu message, and the item
			// counts as handled either way.
			Message msg = new Message();
			msg.what = Const.Event_Menu;
			msg.getData().putInt("id", item.getItemId());
			this.viewCtrl.getCurrentShowView().systemMenu.event.doMessage(msg);
			return true;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		if(this.viewCtrl != null && this.viewCtrl.getCurrentShowView() != null ){
			this.viewCtrl.getCurrentShowView().onPause();			
		}
		GlobalCfg.isPause = true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Runs each time the menu opens, so the menu is cleared and rebuilt from the current
		// view's menu resource. With no system menu it stays empty.
		menu.clear();
		if(this.viewCtrl !=null && this.viewCtrl.getCurrentShowView() !=null && this.viewCtrl.getCurrentShowView().systemMenu!=null){
			MenuInflater inflater = new MenuInflater(this);			
			inflater.inflate(this.viewCtrl.getCurrentShowView().systemMenu.menuid, menu);
		}
		return true;
	}
	public void onRegGMPReceiver(GMPReceiver receiver , IntentFilter filter){
		filter.setPriority(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalCfg.isPause = false;
		if (this.viewCtrl != null && this.viewCtrl.getCurrentShowView() != null) {
			this.viewCtrl.getCurrentShowView().onResume();
		}
		// While the activity is in front, volume keys act on the music stream, and the starting
		// level is cached.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);			
		GlobalCfg.soundVolume =SystemUtil.getVolumePercent();
	}
	 public void regAPKReceiver(){
	    	//增删替换APK
			IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);//增加
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//增加
			packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);//替換
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);//删除
			// Package broadcasts carry a package data URI, so without this scheme the filter
			// matches none of them.
			packageFilter.addDataScheme("package");
			BroadcastReceiver apkRecv = new APKReceiver();
			// Each call registers a new APKReceiver; onCreate calls this once per activity.
			this.registerReceiver(apkRecv, packageFilter);
	    }
}
