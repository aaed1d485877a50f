package cn.welravia.web.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import cn.welravia.wisdom.city.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the layout is set; no other setup happens here.
		setContentView(R.layout.activity_bndemo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.viewpager_menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
