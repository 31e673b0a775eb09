/*
 * Test screen for the log service and for crash capture. onCreate fills two lists with 0 to 99 and
 * routes the clicks of all six buttons to onClick, which picks an action by view id. The actions
 * start or stop LogService, throw an exception on the UI thread or on two background threads, or
 * write one log line at each level. The service intent is held in a field between clicks, so stop
 * only acts after a start.
 */
package com.soltevio.myshare.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	Button btnStartService;
	Button btnStopService;
	Button btnCatchNullPointExcept;
	Button btnCatchOutBoundaryExcept;
	Button btnCatchDivZeroExcept;
	Button btnLogTest;

  CrashHandler mcrashHandler;
  /**
   * Both lists end up with exactly 100 entries, indices 0 to 99, and the out-of-bounds case below
   * depends on that size.
   */
  ArrayList<Integer> lista = new ArrayList<Integer>();
  ArrayList<Integer> listb = new ArrayList<Integer>();
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
    for (int i = 0; i < 100; ++i) {
      lista.add(i);
      listb.add(i);
    }

		btnStartService = (Button) this.findViewById(R.id.startservice);
		btnStartService.setOnClickListener(this);

		btnStopService = (Button) this.findViewById(R.id.stopservice);
		btnStopService.setOnClickListener(this);

		btnCatchNullPointExcept = (Button) this
				.findViewById(R.id.catchNullPointexcept);
		btnCatchNullPointExcept.setOnClickListener(this);

		btnCatchOutBoundaryExcept = (Button) this
				.findViewById(R.id.catchOutBoundaryexcept);
		btnCatchOutBoundaryExcept.setOnClickListener(this);

		btnCatchDivZeroExcept = (Button) this
				.findViewById(R.id.catchDivZeroexcept);
		btnCatchDivZeroExcept.setOnClickListener(this);

		btnLogTest = (Button) this.findViewById(R.id.logtest);
		btnLogTest.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Set by a start click and cleared by a stop click; null means nothing is pending, so a stop
	 * with no earlier start does nothing.
	 */
	private Intent intent = null;
	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		if (R.id.startservice == viewID) {
			// LogService is configured through a static call before it is started: a log directory
			// under external storage, two false flags and Log.VERBOSE as the level.
			LogService
					.ConfigLogServecie(
              Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MyShare" + File.separator + "log",
							false, false, Log.VERBOSE);
			intent = new Intent(this, LogService.class);
      startService(intent);
		} else if (R.id.stopservice == viewID) {
			if(intent != null){
        stopService(intent);
        intent = null;
      }
		} else if (R.id.catchOutBoundaryexcept == viewID) {
      Thread ta = new Thread(new Runnable() {
        @Override
        public void run() {
          // The loop runs to index 100 while the list holds 0 to 99, so after about a second of 10
          // ms sleeps get(100) throws IndexOutOfBoundsException on this thread; tb does the same
          // with listb at the same time.
          for (int i = 0; i < 101; ++i) {
            Integer temp = lista.get(i);
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      });
      ta.start();
      Thread tb = new Thread(new Runnable() {
        @Override
        public void run() {
          for (int i = 0; i < 101; ++i) {
            Integer temp = listb.get(i);
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      });
      tb.start();
		} else if (R.id.catchDivZeroexcept == viewID) {
			// Integer division by a zero literal throws ArithmeticException on the UI thread when
			// this button is clicked.
			int divResult = 1 / 0;
		} else if (R.id.logtest == viewID) {
			// One line at each of the five levels, each under a different tag.
			Log.v("vvvv", "this is a verbose log test");
			Log.i("iii", "this is a info log test");
			Log.d("dddd", "this is a debug log test");
			Log.w("wwwww", "this is a warn log test");
			Log.e("eee", "this is a error log test");
		}
	}
}
