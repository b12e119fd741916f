/*
 * Keeps an in-memory list of recent alarms, refreshes it from the server on a background thread,
 * and separately reads car brands and their models from an XML resource.
 * GetRecentAlarmList(observer) runs at most one GetRecentAlarm task at a time on a cached thread
 * pool, and callers that arrive while it runs join its observer list. The task fetches with the
 * current user's id and token, parses and sorts the alarms, and replaces the shared list. It then
 * clears the in-flight marker and notifies each observer.
 */
package com.jalbetix.tools;

import android.content.res.XmlResourceParser;
import android.text.format.DateUtils;

import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.Alarm;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;
import com.weldarix.jalbetix.commons.MyApplication;
import com.weldarix.jalbetix.data.DeviceJsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppDataManager {

	//////////////////////////////////////////////////////////////////////////////////////////////
	//// Observer
	//////////////////////////////////////////////////////////////////////////////////////////////

	private ExecutorService iExecutorService = Executors.newCachedThreadPool();

	public AppDataManager() {
	}

	private LinkedList<Alarm> iRecentAlarmList = new LinkedList<Alarm>();

	/**
	 * Returns the live list object, so callers see later changes made by the setters and by the
	 * task.
	 */
	public LinkedList<Alarm> GetRecentAlarmList() {
		return iRecentAlarmList;
	}

	public void SetRecentAlarmList(List<Alarm> ilist) {
		// removeAll on the list itself empties it, so the same list object is kept while its
		// contents are replaced.
		iRecentAlarmList.removeAll(iRecentAlarmList);
		iRecentAlarmList.addAll(ilist);
	}
	
	public void SetRecentAlarmList(String deviceSn, List<Alarm> ilist) {
		int i = 0;
		// Advances only when nothing was removed, because remove(i) shifts the next element into
		// slot i; for [X, X, Y] and device X, both X entries go and Y stays, then the new alarms
		// are appended.
		while(i < iRecentAlarmList.size()) {
			if(iRecentAlarmList.get(i).getDeviceSn().equals(deviceSn))
				iRecentAlarmList.remove(i);
			else
				i++;
		}
		iRecentAlarmList.addAll(ilist);
	}

	/**
	 * Synchronized with the task's reset, so an observer that joins before the marker is cleared
	 * is still notified, because notification comes after the clear.
	 */
	public synchronized void GetRecentAlarmList(final HttpModuleObserver aObserver) {
		if (iGetRecentAlarmList != null) {
			iGetRecentAlarmList.AddObserver(aObserver);
		} else {
			iGetRecentAlarmList = new GetRecentAlarm();
			iGetRecentAlarmList.AddObserver(aObserver);
			iExecutorService.execute(iGetRecentAlarmList);
		}
	}

	/**
	 * Non-null while a fetch is in flight; set by GetRecentAlarmList(observer) and cleared by the
	 * task under the same lock.
	 */
	private GetRecentAlarm iGetRecentAlarmList = null;

	private class GetRecentAlarm implements Runnable {
		ArrayList<HttpModuleObserver> iObserver = new ArrayList<HttpModuleObserver>();

		public GetRecentAlarm() {
			super();
		}

		public void AddObserver(HttpModuleObserver aObserver) {
			// indexOf compares with equals, so an observer registered twice is notified once.
			if (iObserver.indexOf(aObserver) < 0) {
				iObserver.add(aObserver);
			}
		}

		@Override
		public void run() {
			User user = MyApplication.getInstance().getUser_2();
			JSONObject object = ClientAPI.getRecentAlarmList(Long.toString(user.getId()), user.getToken(), "",
					MyApplication.getInstance().getString(R.string.app_name), -1L, -1L);
			// On a null response, the observers get Http_Error and the list is left as it was.
			if (object != null) {
				LinkedList<Alarm> curAlarms = new LinkedList<Alarm>();
				curAlarms.addAll(DeviceJsonUtils.parseAlarmList(object));
				DateUtils.formatDateTime(MyApplication.getInstance(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				// Orders newest first, because rhs is compared to lhs; times 100 and 200 end up as
				// 200, then 100.
				Collections.sort(curAlarms, new Comparator<Alarm>() {
					@Override
					public int compare(Alarm lhs, Alarm rhs) {
						int i = Long.compare(rhs.getTime(), lhs.getTime());
						return i;
					}
				});
				SetRecentAlarmList(curAlarms);
			}
			// Cleared before notifying, so an observer that asks again from its callback starts a
			// new fetch instead of joining this finished one.
			synchronized (AppDataManager.this) {
				iGetRecentAlarmList = null;
			}

			// null observers are dropped from the list, the others are notified
			int i = 0;
			while (i < iObserver.size()) {
				HttpModuleObserver ho = iObserver.get(i);
				if (ho == null) {
					iObserver.remove(i);
				} else {
					// An exception from one observer is swallowed, so the remaining observers are
					// still notified.
					try {
						if (object == null) {
							ho.httpObserverType(HttpModuleObserver.Http_Error, "");
						} else {
							ho.httpObserverType(HttpModuleObserver.Http_END, "");
						}
					} catch (Exception e) {
					}
					i++;
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//// Car Set
	//////////////////////////////////////////////////////////////////////////////////////////////
	static public List<CarModel> GetCarList() {
		// Each key element starts a new CarModel with its text as the brand, and each string
		// element adds a model name to the current CarModel.
		String key = "key";
		String childkey = "string";

		List<CarModel> carlist = new ArrayList<CarModel>();
		CarModel carModel = null;
		XmlPullParser parser = null;

		final MyApplication myapp = MyApplication.getInstance();
		// i is 1, so the cars resource is the one parsed.
		int i = 1;
		
		if (i == 2 || i == 4) {
			parser = myapp.getResources().getXml(R.xml.pets);
		} else if (i == 1 || i == 3) {
			parser = myapp.getResources().getXml(R.xml.cars);
		}

		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
					.next()) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (key.equals(nodeName)) {
						if (carModel == null) {
							carModel = new CarModel();
							// nextText returns the element's text and leaves the parser on its end
							// tag, which the loop's next() then steps past.
							carModel.brand = parser.nextText();
						} else {
							// A model is added to the list only when the next key begins; string
							// elements before the first key are skipped because carModel is still
							// null.
							carlist.add(carModel);
							carModel = new CarModel();
							carModel.brand = parser.nextText();
						}
					} else if (childkey.equals(nodeName) && carModel != null) {
						carModel.carlist.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error the stack trace is printed, and the models built so far are
			// still returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
		}
		// Adds the model still open after the loop; key A, string a1, string a2, key B gives [A:
		// a1, a2] and [B: empty].
		if (carModel != null) carlist.add(carModel);
		return carlist;
	}
}
