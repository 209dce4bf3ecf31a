/*
 * Shows a three-page swipeable introduction. Only the last page's button leaves it, opening the
 * main screen if the user is logged in or the login screen otherwise. The activity then finishes,
 * so Back does not return to the guide.
 */
package com.welrolio.kaka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welrolio.kaka.BaseActivity;
import com.welrolio.kaka.R;
import com.welrolio.kaka.adapter.GuideAdapter;
import com.welrolio.kaka.utils.AccountUtil;
import com.welrolio.kaka.view.CircleIndicator;
import com.welrolio.kaka.view.StackTransformer;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements OnClickListener{

	private ViewPager vp;
	private GuideAdapter vpAdapter;
	private List<View> views;
	
	private CircleIndicator circleIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		views = new ArrayList<View>();
       LayoutInflater in = getLayoutInflater();  
       View v1 = in.inflate(R.layout.guide_view_1, null);  
       View v2 = in.inflate(R.layout.guide_view_2, null);  
       View v3 = in.inflate(R.layout.guide_view_3, null); 
       
       // okBtn is looked up on the third page's layout, so only the last page can close the guide.
       TextView okBtn = (TextView) v3.findViewById(R.id.okBtn);
       okBtn.setOnClickListener(this);
       
       // The order in which views are added is the page order shown by the pager.
       views.add(v1);  
       views.add(v2);  
       views.add(v3);  
       
       vp = (ViewPager) findViewById(R.id.viewpager);
       vpAdapter = new GuideAdapter(views);  
       vp.setAdapter(vpAdapter);  
       // true tells ViewPager to draw pages in reverse order, which the stacking transform relies
       // on for overlap.
       vp.setPageTransformer(true, new StackTransformer()); 
       
       circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
       circleIndicator.setViewPager(vp);
	}
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent();
		intent.setClass(context, GuideActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.okBtn){
			if(AccountUtil.isLogin(this)){
				startActivity(MainActivity.createIntent(this));
			}else{
				startActivity(LoginActivity.createIntent(this));
			}
			
			// Finishing after starting the next screen removes the guide from the back stack.
			this.finish();
		}
		
	}       
}
