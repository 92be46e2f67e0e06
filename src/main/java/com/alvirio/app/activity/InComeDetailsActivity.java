/*
 * Switches between two fragments in R.id.content under two radio buttons, with a back image that
 * finishes the activity. Yes and No each hide both fragments, then add their own on first use or
 * show it again. onCreate first looks both up by tag, so fragments restored after recreation are
 * reused instead of duplicated.
 */
package com.alvirio.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alvirio.app.R;
import com.alvirio.app.common.BaseActivity;
import com.alvirio.app.fragment.NoSettlementFragment;
import com.alvirio.app.fragment.YesSettlementFragment;

public class InComeDetailsActivity extends BaseActivity{
	
	private RadioButton btnYesID,btnNoID;
	private FragmentManager fragmentManager; 
	private YesSettlementFragment yesSettlementFragment;
	private NoSettlementFragment noSettlementFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_details_view);
		fragmentManager = getSupportFragmentManager(); 
		// These tags match the ones Yes and No add under, so a found fragment makes their null
		// check skip creating a new instance.
		yesSettlementFragment = (YesSettlementFragment) fragmentManager.findFragmentByTag("yes");
		noSettlementFragment = (NoSettlementFragment) fragmentManager.findFragmentByTag("no");
		initViews();
	}
	
	private void hideFragments(FragmentTransaction transaction) {  
    	if (yesSettlementFragment != null) {  
            transaction.hide(yesSettlementFragment);  
        }  
        if (noSettlementFragment != null) {  
            transaction.hide(noSettlementFragment);  
        }  
    }

	private void initViews() {
		ImageView imageBack = (ImageView) findViewById(R.id.imageBack);
		btnYesID=(RadioButton) this.findViewById(R.id.btnYesID);
		btnNoID=(RadioButton) this.findViewById(R.id.btnNoID);
		MyRadioButtonClickListener listener = new MyRadioButtonClickListener();
		btnYesID.setOnClickListener(listener);
		btnNoID.setOnClickListener(listener);
		// Opens the first tab on every onCreate, including after recreation, since no tab
		// selection is saved.
		Yes();
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InComeDetailsActivity.this.finish();
			}
		});
	}

	public void Yes() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
        hideFragments(transaction);  
        if (yesSettlementFragment == null) {
        	yesSettlementFragment = new YesSettlementFragment();  
            transaction.add(R.id.content, yesSettlementFragment, "yes");  
        } else {  
            transaction.show(yesSettlementFragment);  
        }  
        // commitAllowingStateLoss lets the switch run even after state has been saved, at the risk
        // of the change being lost on restore.
        transaction.commitAllowingStateLoss();  
	}

	public void No() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();  
        hideFragments(transaction);   
        if (noSettlementFragment == null) {
        	noSettlementFragment = new NoSettlementFragment();  
            transaction.add(R.id.content, noSettlementFragment, "no");  
        } else {  
            transaction.show(noSettlementFragment);  
        }  
        transaction.commitAllowingStateLoss();  
	}

	/**
	 * Sends each radio button click to Yes or No by view ID; any other ID is ignored.
	 */
	class MyRadioButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnYesID:
				Yes();
				break;
			case R.id.btnNoID:
				No();
				break;
			}
		}
	}

}
