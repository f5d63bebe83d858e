/*
 * Lists every name in LableListStorage.instance().thanks through ThankForUserAdapter, and the
 * cancel view closes the screen.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.util.ThankUserUtil;

import java.util.ArrayList;

public class ThankForUserActivity extends Activity implements View.OnClickListener {

	private TextView	cancel;
	private ListView	userList;
	private ArrayList<ThankUserUtil>	arrayList;
	private ThankForUserAdapter forUserAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thankforuser);
		cancel=(TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		userList= (ListView) findViewById(R.id.userList);
		arrayList=new ArrayList<>();
		// Each name is wrapped in a ThankUserUtil with only its user name set, keeping the array's
		// order.
		String[] users= LableListStorage.instance().thanks;
		for(int i=0;i<users.length;i++){
			ThankUserUtil thankUserUtil=new ThankUserUtil();
			thankUserUtil.setUserName(users[i]);
			arrayList.add(thankUserUtil);
		}
		forUserAdapter=new ThankForUserAdapter(arrayList,ThankForUserActivity.this);
		userList.setAdapter(forUserAdapter);

	}


	@Override
	public void onClick(View v) {
		// Only the cancel view is handled, and any other id is ignored.
		switch (v.getId()){
			case R.id.cancel:
				finish();
				break;
		}
	}


}
