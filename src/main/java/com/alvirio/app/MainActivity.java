/*
 * Hosts the main screen, where three radio buttons switch among three fragments kept in
 * R.id.content, and a broadcast receiver turns push JSON into a new-order dialog. Every tab change
 * goes through GrabOrderIN, MyOrderIN or MineIN. Each hides all known fragments, then adds the
 * chosen one on first use or shows it afterwards, and records its button ID in viewID.
 * onSaveInstanceState stores viewID, and onCreate reads it back along with the fragments found by
 * tag, so a recreated activity reopens the same tab without adding duplicates. The receiver is
 * registered in onStart and removed in onStop, so dialogs appear only while the activity is
 * started.
 */
package com.alvirio.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvirio.app.activity.GrabOrderDetailsActivity;
import com.alvirio.app.bean.PushMessage;
import com.alvirio.app.common.BaseActivity;
import com.alvirio.app.fragment.GrabOrderFragment;
import com.alvirio.app.fragment.MineFragment;
import com.alvirio.app.fragment.MyOrderFragment;

public class MainActivity extends BaseActivity {
	
	private RadioButton btnGrabOrderID,btnMyOrderID,btnMineID;
	private FragmentManager fragmentManager; 
	private GrabOrderFragment grabOrderFragment;
	private MyOrderFragment myOrderFragment;
	private MineFragment mineFragment;
	/**
	 * Static, so the flag is shared by every instance; true means a back press in the last two
	 * seconds has already shown the exit toast.
	 */
	private static boolean isExit = false;
	private int viewID;
	/**
	 * Any message clears the exit flag; exit() posts one 2000 ms after the first back press, which
	 * closes the double-press window.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit=false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager(); 
		// Fragments that the framework restored after recreation are found under the same tags the
		// IN methods add them with, so the null checks there reuse them instead of adding a second
		// copy.
		grabOrderFragment = (GrabOrderFragment) fragmentManager.findFragmentByTag("grabOrder");
		myOrderFragment = (MyOrderFragment) fragmentManager.findFragmentByTag("myOrder");
		mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
		getBaseApplicationContext().checkVersion();
		initViews();
		// A saved viewID picks the tab to reopen, and a value matching none of the three button
		// IDs runs no transaction; a fresh start opens the grab-order tab.
		if (savedInstanceState != null) {
			switch (savedInstanceState.getInt("viewID")) {
			case R.id.btnGrabOrderID:
				GrabOrderIN(R.id.btnGrabOrderID);
				break;
			case R.id.btnMyOrderID:
				MyOrderIN(R.id.btnMyOrderID);
				break;
			case R.id.btnMineID:
				MineIN(R.id.btnMineID);
				break;
			}
		} else {
			GrabOrderIN(R.id.btnGrabOrderID);
		}
	}

	/**
	 * Fragments not yet created are still null and are skipped, so the first tab switch hides only
	 * what has actually been added.
	 */
	private void hideFragments(FragmentTransaction transaction) {  
    	if (grabOrderFragment != null) {  
            transaction.hide(grabOrderFragment);  
        }  
        if (mineFragment != null) {  
            transaction.hide(mineFragment);  
        }  
        if (myOrderFragment != null) {  
        	transaction.hide(myOrderFragment);  
        }  
    }  

	private void initViews() {
		btnGrabOrderID = (RadioButton) this.findViewById(R.id.btnGrabOrderID);
		btnMyOrderID=(RadioButton) this.findViewById(R.id.btnMyOrderID);
		btnMineID = (RadioButton) this.findViewById(R.id.btnMineID);
		MyRadioButtonClickListener listener = new MyRadioButtonClickListener();
		btnGrabOrderID.setOnClickListener(listener);
		btnMyOrderID.setOnClickListener(listener);
		btnMineID.setOnClickListener(listener);
	}

	/**
	 * One transaction per switch: hide all, then add under the tag that onCreate searches for on
	 * first use, or show the existing instance.
	 */
	public void GrabOrderIN(int viewID) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
        hideFragments(transaction);  
        this.viewID=viewID;  
        if (grabOrderFragment == null) {
        	grabOrderFragment = new GrabOrderFragment();  
            transaction.add(R.id.content, grabOrderFragment, "grabOrder");  
        } else {  
            transaction.show(grabOrderFragment);  
        }  
        // commitAllowingStateLoss does not throw when called after state has been saved, though
        // such a change can be dropped when the activity is restored.
        transaction.commitAllowingStateLoss();  
	}

	/**
	 * Same hide-then-add-or-show pattern as GrabOrderIN, for the my-order fragment tagged
	 * "myOrder".
	 */
	public void MyOrderIN(int viewID) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
        hideFragments(transaction);  
        this.viewID=viewID;  
        if (myOrderFragment == null) {
        	myOrderFragment = new MyOrderFragment();  
            transaction.add(R.id.content, myOrderFragment, "myOrder");  
        } else {  
            transaction.show(myOrderFragment);  
        }  
        transaction.commitAllowingStateLoss();  
	}

	/**
	 * Same pattern again, for the fragment tagged "mine".
	 */
	public void MineIN(int viewID) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
        hideFragments(transaction);  
        this.viewID=viewID;  
        if (mineFragment == null) {
        	mineFragment = new MineFragment();  
            transaction.add(R.id.content, mineFragment, "mine");  
        } else {  
            transaction.show(mineFragment);  
        }  
        transaction.commitAllowingStateLoss();  
	}

	/**
	 * Only the selected button ID is saved; the fragments themselves are restored by the fragment
	 * manager and found again by tag.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("viewID", viewID);
	}

	/**
	 * Sends each radio button click to the matching tab method, passing the button's own ID so
	 * that it becomes viewID.
	 */
	class MyRadioButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnGrabOrderID:
				GrabOrderIN(R.id.btnGrabOrderID);
				break;
			case R.id.btnMyOrderID:
				MyOrderIN(R.id.btnMyOrderID);
				break;
			case R.id.btnMineID:
				MineIN(R.id.btnMineID);
				break;
			}
		}
	}

	/**
	 * Reads the push payload from the "json" extra and always uses this activity as the dialog
	 * context.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String json = intent.getStringExtra("json");
			showDialog(MainActivity.this, json);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Listens for the "pushMessage" action; the unregister in onStop pairs with each
		// registration here.
		IntentFilter intentFilter = new IntentFilter("pushMessage");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Back presses go to exit() and never reach super.onKeyDown, and the method then returns
	 * false; every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The first press arms the flag, shows a toast asking for a second press and schedules the
	 * reset after 2000 ms; a second press before that reset finishes the activity.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
	
	/**
	 * Gson returns null for null or empty JSON, and then no dialog is shown. The dialog cannot be
	 * cancelled by the back key or an outside touch. The positive button opens
	 * GrabOrderDetailsActivity with the push's orderID and isFag true, which puts that screen in
	 * grab mode, and the negative button only closes the dialog.
	 */
	public void showDialog(Context context,String json){
		PushMessage bean=new Gson().fromJson(json, PushMessage.class);
		if(bean!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false); 
			builder.setTitle("提示");
			builder.setMessage("您有新订单了。");
			builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent=new Intent(MainActivity.this,GrabOrderDetailsActivity.class);
					intent.putExtra("id", bean.orderID);
					intent.putExtra("isFag", true);
					startActivity(intent);
				}
			});
			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			AlertDialog alertDialog=builder.create();
			// The window type has to be set before show(); the system-alert type places the dialog
			// above other windows.
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alertDialog.show();
		}
	}
	
}
