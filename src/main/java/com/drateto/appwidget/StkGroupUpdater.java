/*
 * Keeps stock-group home-screen widgets of types 0 and 1 supplied with quote data from a
 * background service. Widget intents reach startCommand, which keeps one RefreshAction per widget
 * id in a shared Hashtable and posts messages to a handler on its own HandlerThread, so database
 * reads, fetches and redraws run off the main thread. Each fetch goes through
 * WidgetDataControlQueue, and its callbacks post MSG_UPDATE or MSG_INSTANT_UPDATE back. MSG_UPDATE
 * reschedules MSG_GETDATA after Config.widgetRate while the group's next trade time is zero or
 * less, so each widget polls in a self-renewing loop. Screen on/off and orientation events from
 * ScreenReceiver are funnelled through the same handler.
 */
package com.drateto.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateto.finance.CustomListCenter;
import com.drateto.finance.sqlite.record.WidgetInfo;
import com.drateto.utility.DratetoApplication;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StkGroupUpdater extends Service implements ScreenReceiver.OnScreenActionListener,
		ScreenReceiver.OnScreenOrientationListener {

	private ScreenReceiver mReceiver;
	/**
	 * Widget id to its refresh state, written from the main thread in startCommand and from the
	 * handler thread during MSG_INIT.
	 */
	private Hashtable<Integer, RefreshAction> mActions;

	private HandlerThread mThread;
	private ServiceHandler mHandler;
	/**
	 * Set at the end of onDestroy; the fetch callbacks check it and post nothing once it is true.
	 */
	private boolean isExit = false;
	/**
	 * Latest screen state from the receiver; the handler compares it against each screen message
	 * to drop a delayed MSG_SCREEN_ON that a later screen-off has overtaken.
	 */
	private boolean mCurrentScreenON = true;

	/**
	 * Delay in ms before the initial database scan and before each newly added widget's first
	 * fetch.
	 */
	public static final int FIRST_UPDATE = 1000;
	/**
	 * Delay in ms after a data redraw before the views are drawn once more with refresh set to
	 * false.
	 */
	public static final int UPDATE_LINE = 2000;
	public static final int MSG_INIT = 0;
	public static final int MSG_GETDATA = 1;
	public static final int MSG_UPDATE = 2;
	public static final int MSG_NEXTPAGE = 3;
	public static final int MSG_UPDATE_ONLY = 4;
	public static final int MSG_SCREEN_ON = 5;
	public static final int MSG_SCREEN_OFF = 6;
	/**
	 * MSG_SCREEN_PORT and MSG_SCREEN_LAND are not posted directly; they travel as msg.obj of
	 * MSG_SCREEN_ROTATE and are re-sent after the views have been emptied.
	 */
	public static final int MSG_SCREEN_PORT = 7;
	public static final int MSG_SCREEN_LAND = 8;
	public static final int MSG_UPDATE_CONFIG = 9;
	public static final int MSG_SCREEN_ROTATE = 10;
	public static final int MSG_INSTANT_GETDATA = 11;
	public static final int MSG_INSTANT_UPDATE = 12;

	@Override
	public void onCreate() {
		WidgetHelper.Log("StkGroupUpdater.onCreate");

		// Config has to be loaded before any refresh reads Config.widgetRate or
		// Config.widgetManualRefresh.
		Config.reloadWidget(this);

		mActions = new Hashtable<Integer, RefreshAction>();
		mThread = new HandlerThread("StkGroupUpdater");
		// The thread is started first because getLooper() returns null for a thread that has not
		// been started.
		mThread.start();

		mHandler = new ServiceHandler(this, mThread.getLooper());
		// The scan of saved widgets waits FIRST_UPDATE (1000 ms) and then runs on the handler
		// thread.
		mHandler.sendEmptyMessageDelayed(MSG_INIT, FIRST_UPDATE);

		mReceiver = new ScreenReceiver();
		mReceiver.setOnScreenActionListener(this);
		mReceiver.setOnScreenOrientationListener(this);
		// Both listeners are set before start so the first event already has somewhere to go.
		mReceiver.start(this);
	}

	/**
	 * The widgets' actions, copied under the table's lock: the main thread adds and removes
	 * widgets while the handler's thread goes through them.
	 */
	private ArrayList<Map.Entry<Integer, RefreshAction>> actions() {
		return new ArrayList<Map.Entry<Integer, RefreshAction>>(mActions.entrySet());
	}

	/**
	 * Returns null when the id has no entry; every handler branch that looks up an action checks
	 * for null, so messages for a removed widget do nothing.
	 */
	private RefreshAction getRefreshAction(int appWidgetId) {
		if (mActions != null && mActions.containsKey(appWidgetId)) {
			return mActions.get(appWidgetId);
		} else {
			return null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A restarted service can be handed a null intent; it is ignored here.
		if (intent != null) {
			startCommand(intent);
		}
	}

	/**
	 * Actions 4 and 5 act on the whole service and need no id; the rest need a valid id, a type
	 * and a nonzero action. For example, id 42, type 1, action 1 with no entry yet loads the
	 * widget's info from the database, adds it, and queues its first MSG_GETDATA 1000 ms later.
	 */
	private void startCommand(Intent intent) {
		int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		int appWidgetType = intent.getIntExtra("appWidgetType", -1);
		int appWidgetAction = intent.getIntExtra("appWidgetAction", 0);
		if (appWidgetAction == 4) {
			WidgetHelper.Log("StkGroupUpdater.startCommand ACTION_CHECK_ALIVE");
			// Re-arms the keep-alive alarm only if some widget's group currently reports
			// isOpening.
			setAlarmCheckAlive(false);
		} else if (appWidgetAction == 5) {
			WidgetHelper.Log("StkGroupUpdater.startCommand ACTION_UPDATE_CONFIG");
			mHandler.sendEmptyMessage(MSG_UPDATE_CONFIG);
		} else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetType != -1
				&& appWidgetAction != 0) {
			WidgetHelper.Log("StkGroupUpdater startCommand appWidgetId=" + appWidgetId + " appWidgetType="
					+ appWidgetType + " appWidgetAction=" + appWidgetAction);

			RefreshAction action = getRefreshAction(appWidgetId);
			if (appWidgetAction == 1) {
				// update
				if (action != null) {
					// A known widget is only redrawn from its cached data, with no fetch.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_ONLY, action.getId()));
				} else {
					WidgetInfo info = WidgetHelper.getInfoFromDatabase(this, appWidgetId);
					if (info != null) {
						action = new RefreshAction(appWidgetId, appWidgetType, info);
						// The handler's first scan may add the widget at the same time: only the
						// first to add it starts its polling.
						if (mActions.put(appWidgetId, action) == null)
							mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GETDATA, action.getId()), FIRST_UPDATE);
					}
				}
			} else if (appWidgetAction == 2) {
				// delete
				if (action != null) {
					// The action is dropped only when the database no longer holds the widget.
					if (!WidgetHelper.findFromDatabase(this, appWidgetId)) {
						mActions.remove(action.getId());
					}
				}

			} else if (appWidgetAction == 3) {
				// click
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						// A click puts the group into its opening state and fetches at once; the
						// keep-alive alarm is armed afterwards whatever the widget's state.
						action.setOpening();
						mHandler.sendMessage(mHandler.obtainMessage(MSG_GETDATA, action.getId()));
					}
				}
				setAlarmCheckAlive(true);
			} else if (appWidgetAction == 6) {
				// instant refresh
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_INSTANT_GETDATA, appWidgetId));
					}
				}
			} else if (appWidgetAction == 7) {
				// next page
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_NEXTPAGE, appWidgetId));
					}
				}
			}
		} else {
			WidgetHelper.Log("StkGroupUpdater startCommand INVALID_APPWIDGET_ID(" + appWidgetId + ") or " + "WIDGET_UNKNOWN("
					+ appWidgetType + ")");
		}
	}

	/**
	 * Arms the keep-alive alarm when forced or when any widget's group reports isOpening, and
	 * returns whether it did; cancelling happens only in onDestroy.
	 */
	private boolean setAlarmCheckAlive(boolean forceAlarm) {
		boolean result = false;
		if (forceAlarm) {
			result = true;
		} else {
			Iterator<Map.Entry<Integer, RefreshAction>> items = actions().iterator();
			while (items.hasNext()) {
				Map.Entry<Integer, RefreshAction> entry = items.next();
				RefreshAction action = entry.getValue();
				if (action.isOpening()) {
					result = true;
					break;
				}
			}
		}
		if (result) {
			WidgetHelper.setAlarmCheckAlive(this, StkGroupUpdater.class);
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		WidgetHelper.Log("StkGroupUpdater.onDestory");

		WidgetHelper.cancelAlarmCheckAlive(this, StkGroupUpdater.class);

		if (mReceiver != null) {
			mReceiver.stop(this);
		}

		// Pending fetch and redraw messages are removed before the map is cleared and the looper
		// quits.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_INIT);
			mHandler.removeMessages(MSG_GETDATA);
			mHandler.removeMessages(MSG_UPDATE);
			mHandler.removeMessages(MSG_NEXTPAGE);
			mHandler.removeMessages(MSG_UPDATE_ONLY);
			mHandler.removeMessages(MSG_INSTANT_GETDATA);
			mHandler.removeMessages(MSG_INSTANT_UPDATE);
		}

		if (mActions != null) {
			mActions.clear();
		}

		if (mThread != null && mThread.getLooper() != null) {
			mThread.getLooper().quit();
		}

		isExit = true;
	}

	/**
	 * Refresh state of one widget and the callback target of its requests. The WidgetGroupData is
	 * built on the first refresh; the callbacks hand their follow-up work back to mHandler as
	 * messages.
	 */
	private class RefreshAction implements WidgetDataControler.ICommand {
		private int mAppWidgetId;
		private int mAppWidgetType;
		private WidgetGroupData mGroup;
		private WidgetInfo mInfo;
		/**
		 * Per-widget copy of the screen state, set by onScreenAction; while it is false,
		 * refreshData skips later fetches.
		 */
		private boolean mScreenON = true;

		/**
		 * Counts fetch rounds skipped while the screen was off; a nonzero count causes one instant
		 * fetch when the screen comes back.
		 */
		private int mSkipTimes = 0;

		public RefreshAction(int appWidgetId, int appWidgetType, WidgetInfo info) {
			mAppWidgetId = appWidgetId;
			mAppWidgetType = appWidgetType;
			mInfo = info;
		}

		public int getId() {
			return mAppWidgetId;
		}

		public int getType() {
			return mAppWidgetType;
		}

		public WidgetGroupData getGroup() {
			return mGroup;
		}

		/**
		 * Builds the group once from the saved info, with 12 stocks per page for type 0 and 4 for
		 * type 1. Any exception leaves mGroup null and returns false, so the next call tries
		 * again.
		 */
		private boolean createGroup() {
			try {
				if (mGroup == null) {
					mGroup = new WidgetGroupData();
					mGroup.setGroupInfo(mInfo.getStock());
					mGroup.setTheme(mInfo.getTheme(), mInfo.getBackground());
					if (mAppWidgetType == 0) {
						mGroup.setStksInPage(12);
					} else if (mAppWidgetType == 1) {
						mGroup.setStksInPage(4);
					}
				}
				return true;
			} catch (Exception e) {
				mGroup = null;
				return false;
			}
		}

		public void setOpening() {
			if (mGroup != null) {
				mGroup.setOpening();
			}
		}

		/**
		 * Reads a next trade time of zero or less as open; before the group exists it returns
		 * false.
		 */
		public boolean isOpening() {
			if (mGroup != null) {
				if (mGroup.getNextTradeTime() <= 0) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns true only when a request was queued, which makes the handler draw a loading
		 * state; otherwise any next round has already been scheduled here or no fetch is due.
		 */
		public boolean refreshData() {
			if (!createGroup()) {
				return false;
			}

			// The request list is the saved index followed by the widget's custom list; index "A"
			// with list {"B","C"} gives "A,B,C".
			String indexString = mInfo.getIndex();
			ArrayList<String> addList = new ArrayList<String>();

			CustomListCenter.initAppWidgetCustomList(DratetoApplication.instance);
			String[] groupProduct = CustomListCenter.getWidgetCustomListDataArray(mInfo.getStock());
			if (groupProduct != null) {
				for (int i = 0; i < groupProduct.length; i++)
					addList.add(groupProduct[i]);
			}

			boolean result = false;
			long milliseconds = mGroup.getNextTradeTime();
			// When setTotalStks returns true while the group is closed (next trade time above
			// zero), the widget's pending opening alarm is cancelled.
			if (mGroup.setTotalStks(addList) && milliseconds > 0) {
				WidgetHelper.cancelAlarmOpening(StkGroupUpdater.this, mAppWidgetId, mAppWidgetType);
			}

			// The first refresh always fetches. Later ones fetch only while open and only if
			// checkTradeTime agrees; addList is cleared first so that whatever checkTradeTime puts
			// into it becomes the extra codes appended below.
			if (mGroup.isFirstTime()) {
				result = true;
			} else {
				if (mGroup.getNextTradeTime() <= 0) {
					addList.clear();
					result = mGroup.checkTradeTime(StkGroupUpdater.this, addList);
				} else {
					result = false;
				}
			}

			if (addList.size() > 0) {
				indexString = indexString + "," + TextUtils.join(",", addList);
			}

			if (result) {
				if (mGroup.isFirstTime()) {
					refreshDataCommand(indexString, false);
					result = true;
				} else {
					// With manual refresh on, nothing is fetched; the round is only re-checked
					// after widgetRate and false keeps the loading state off.
					if (Config.widgetManualRefresh == true) {

						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
						result = false;
					} else if (mScreenON) {
						refreshDataCommand(indexString, false);
						result = true;
					} else {
						// screen is off: skip this round and refresh when the screen comes back
						mSkipTimes++;
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
						result = false;
					}
				}
			}
			return result;
		}
		
		/**
		 * Unlike refreshData, it neither creates the group nor checks opening, screen or manual
		 * settings: with a group present it always queues a high-priority request and returns
		 * true. High-priority replies go to MSG_INSTANT_UPDATE, and their errors schedule no next
		 * poll.
		 */
		public boolean instantRefreshData() {
			if (mGroup == null) {
				return false;
			}

			String indexString = mInfo.getIndex();
			ArrayList<String> addList = new ArrayList<String>();

			CustomListCenter.initAppWidgetCustomList(DratetoApplication.instance);
			String[] groupProduct = CustomListCenter.getWidgetCustomListDataArray(mInfo.getStock());
			if (groupProduct != null) {
				for (int i = 0; i < groupProduct.length; i++)
					addList.add(groupProduct[i]);
			}

			boolean result = false;
			long milliseconds = mGroup.getNextTradeTime();
			if (mGroup.setTotalStks(addList) && milliseconds > 0) {
				WidgetHelper.cancelAlarmOpening(StkGroupUpdater.this, mAppWidgetId, mAppWidgetType);
			}

			if (addList.size() > 0) {
				indexString = indexString + "," + TextUtils.join(",", addList);
			}
			
			refreshDataCommand(indexString, true);
			result = true;
			return result;
		}

		protected void refreshDataCommand(String indexString, boolean isHighPriority) {
			String command;
			// One request covers every code in indexString, billed to the widget's charge id and
			// asking for WidgetSTKData.FIELDS.
			command = DratetoAppWidgetTelegram.buildStockInfoAllString(mInfo.getChargeID(), new String[] { indexString }, WidgetSTKData.FIELDS);
			WidgetDataControlQueue queue = WidgetDataControlQueue.getInstance();
			queue.addControler(new WidgetDataControler(queue).setCallback(this).setCommand(command, 1, isHighPriority));
		}

		public void nextPage() {
			// Paging applies only with more than one page, and the widget is redrawn at once only
			// if nextPage reports a move.
			if (mGroup != null && mGroup.getTotalPage() > 1) {
				if (mGroup.nextPage()) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_INSTANT_UPDATE, mAppWidgetId));
				}
			}
		}

		public void onScreenAction(boolean screenON) {
			// The skip count is checked before mScreenON is updated, so rounds skipped while dark
			// get exactly one catch-up fetch.
			if (screenON && mSkipTimes > 0) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_INSTANT_GETDATA, mAppWidgetId));
				mSkipTimes = 0;
			}
			mScreenON = screenON;
		}

		@Override
		public void onRefreshSuccess(int id, boolean isHighPriority, Object data) {
			if (!isExit) {
				try {
					if (data instanceof JSONObject) {
						JSONObject json = (JSONObject) data;
						mGroup.parseWithIndex(json);
						if (mGroup.getNextTradeTime() > 0) {
							WidgetHelper.cancelAlarmOpening(StkGroupUpdater.this, mAppWidgetId, mAppWidgetType);
						}
						if (!mGroup.checkTradeTime(StkGroupUpdater.this, null)) {
							WidgetHelper.Log("StockGroupUpdater SLEEP " + mGroup.getNextTradeMinutes() + " minutes " + "appWidgetId=" + mAppWidgetId + " appWidgetType=" + mAppWidgetType + " tradeTimeInfo=["
									+ mGroup.getTradeTimeInfo() + "]");
							WidgetHelper.setAlarmOpening(StkGroupUpdater.this, mAppWidgetId, mAppWidgetType, mGroup.getNextTradeTime());
						}
						// Normal replies go to MSG_UPDATE, which keeps the polling loop going;
						// high-priority ones go to MSG_INSTANT_UPDATE, which only redraws.
						mHandler.sendMessage(mHandler.obtainMessage(isHighPriority ? MSG_INSTANT_UPDATE : MSG_UPDATE, mAppWidgetId));
						return;
					}
				} catch (Exception e) {

				}
				handleRefreshError(id, isHighPriority);
			}
		}

		@Override
		public void onRefreshFail(int id, boolean isHighPriority, Object data) {
			if (mGroup != null)
				mGroup.setTimeout(true);
			handleRefreshError(id, isHighPriority);
		}

		@Override
		public void onRefreshTimeout(int id, boolean isHighPriority, String command, long timeoutMS) {
			WidgetHelper.Log("StockGroupUpdater RefreshAction.onRefreshTimeout appWidgetId=" + mAppWidgetId + " appWidgetType=" + mAppWidgetType + " command=" + command);
			if (mGroup != null)
				mGroup.setTimeout(true);
			handleRefreshError(id, isHighPriority);
		}

		/**
		 * Redraws with the data already held; only a normal-priority failure schedules the retry
		 * after widgetRate, so a failed instant fetch never starts a second loop for the widget.
		 */
		private void handleRefreshError(int id, boolean isHighPriority) {
			if (!isExit) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_ONLY, mAppWidgetId));
				if (!isHighPriority) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
				}
			}
		}
	}

	/**
	 * Types other than 0 and 1 are left untouched, here and in updateRemoteViews.
	 */
	private void emptyRemoteViews(RefreshAction action) {
		if (action.getType() == 0) {
			StkGroupFullProvider.emptyRemoteViews(this, action.getId());
		} else if (action.getType() == 1) {
			StkGroupProvider.emptyRemoteViews(this, action.getId());
		}
	}

	private void updateRemoteViews(RefreshAction action, boolean loading, boolean refresh) {
		if (action.getType() == 0) {
			StkGroupFullProvider.updateRemoteViews(this, action.getId(), action.getGroup(), loading, refresh);
		} else if (action.getType() == 1) {
			StkGroupProvider.updateRemoteViews(this, action.getId(), action.getGroup(), loading, refresh);
		}
	}

	/**
	 * Runs every message on the service's worker thread one at a time, so the branches below never
	 * overlap each other.
	 */
	private class ServiceHandler extends Handler {
		private Context mContext;

		public ServiceHandler(Context context, Looper looper) {
			super(looper);
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// Adds saved widgets of type 0 and then type 1, each new one polling after
			// FIRST_UPDATE; the built string is only logged. The alarm is then armed regardless of
			// trading state.
			if (msg.what == MSG_INIT) {
				int appWidgetType;
				StringBuilder result = new StringBuilder();
				appWidgetType = 0;
				int[] appWidgetIds = WidgetHelper.getIdsFromDatabase(mContext, appWidgetType);

				if (appWidgetIds != null) {
					for (int appWidgetId : appWidgetIds) {
						result.append(appWidgetId + ",");
						// Ids already added by startCommand before this scan are skipped, and one
						// that it adds meanwhile is put once more without a second fetch, so no
						// widget gets a second polling loop.
						if (!mActions.containsKey(appWidgetId)) {
							WidgetInfo info = WidgetHelper.getInfoFromDatabase(mContext, appWidgetId);
							if (info != null) {
								RefreshAction action = new RefreshAction(appWidgetId, appWidgetType, info);
								if (mActions.put(appWidgetId, action) == null)
									this.sendMessageDelayed(this.obtainMessage(MSG_GETDATA, action.getId()), FIRST_UPDATE);
							}
						}
					}
				}

				appWidgetType = 1;
				appWidgetIds = WidgetHelper.getIdsFromDatabase(mContext, appWidgetType);
				if (appWidgetIds != null) {
					for (int appWidgetId : appWidgetIds) {
						result.append(appWidgetId + ",");
						if (!mActions.containsKey(appWidgetId)) {
							WidgetInfo info = WidgetHelper.getInfoFromDatabase(mContext, appWidgetId);
							if (info != null) {
								RefreshAction action = new RefreshAction(appWidgetId, appWidgetType, info);
								if (mActions.put(appWidgetId, action) == null)
									this.sendMessageDelayed(this.obtainMessage(MSG_GETDATA, action.getId()), FIRST_UPDATE);
							}
						}
					}
				}

				StkGroupUpdater.this.setAlarmCheckAlive(true);

				WidgetHelper.Log("StkGroupUpdater INIT appWidgetIds=" + result.toString());
			} else if (msg.what == MSG_GETDATA) {
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						// A true result means a request is in flight, so the widget shows its
						// loading state.
						if (action.refreshData()) {
							updateRemoteViews(action, true, false);
						}
					}
				}
			} else if (msg.what == MSG_UPDATE) {
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					// Draws the new data, queues the next fetch after widgetRate while open, and
					// redraws once more 2000 ms later with refresh off.
					updateRemoteViews(action, false, true);

					if (action.isOpening()) {
						this.sendMessageDelayed(this.obtainMessage(MSG_GETDATA, action.getId()), Config.widgetRate);
					}

					this.sendMessageDelayed(this.obtainMessage(MSG_UPDATE_ONLY, action.getId()), UPDATE_LINE);
				}
			} else if (msg.what == MSG_NEXTPAGE) {
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						action.nextPage();
					}
				}
			} else if (msg.what == MSG_UPDATE_ONLY) {
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					updateRemoteViews(action, false, false);
				}
			} else if (msg.what == MSG_UPDATE_CONFIG) {
				// Re-reads the settings and redraws every widget from the data it already holds.
				Config.reloadWidget(StkGroupUpdater.this);
				Iterator<Map.Entry<Integer, RefreshAction>> items = actions().iterator();
				while (items.hasNext()) {
					Map.Entry<Integer, RefreshAction> entry = items.next();
					RefreshAction action = entry.getValue();
					StkGroupUpdater.this.updateRemoteViews(action, false, false);
				}
			} else if (msg.what == MSG_SCREEN_ON || msg.what == MSG_SCREEN_OFF) {
				boolean screenON = (msg.what == MSG_SCREEN_ON);
				// ignore stale screen events
				if (screenON != mCurrentScreenON) {
					return;
				}
				WidgetHelper.Log("StockGroupUpdater ACTION " + (screenON ? "SCREEN ON" : "SCREEN OFF"));
				Iterator<Map.Entry<Integer, RefreshAction>> items = actions().iterator();
				while (items.hasNext()) {
					Map.Entry<Integer, RefreshAction> entry = items.next();
					RefreshAction action = entry.getValue();
					action.onScreenAction(screenON);
				}
			} else if (msg.what == MSG_SCREEN_ROTATE) {
				Iterator<Map.Entry<Integer, RefreshAction>> items = actions().iterator();
				while (items.hasNext()) {
					Map.Entry<Integer, RefreshAction> entry = items.next();
					RefreshAction action = entry.getValue();
					// Every widget is blanked first; the orientation code in msg.obj is then
					// queued behind this message and redraws them.
					StkGroupUpdater.this.emptyRemoteViews(action);
				}
				sendEmptyMessage((Integer) msg.obj);
			} else if (msg.what == MSG_SCREEN_PORT || msg.what == MSG_SCREEN_LAND) {
				boolean isPortrait = msg.what == MSG_SCREEN_PORT;
				WidgetHelper.Log("StockGroupUpdater ACTION " + (isPortrait ? "SCREEN PORT" : "SCREEN LAND"));
				Iterator<Map.Entry<Integer, RefreshAction>> items = actions().iterator();
				while (items.hasNext()) {
					Map.Entry<Integer, RefreshAction> entry = items.next();
					RefreshAction action = entry.getValue();
					// Redraws each widget from its cached data in the new orientation.
					StkGroupUpdater.this.updateRemoteViews(action, false, false);
				}
			}else if(msg.what == MSG_INSTANT_GETDATA){
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					if (action.getType() == 0 || action.getType() == 1) {
						if(action.instantRefreshData()){
							updateRemoteViews(action, true, false);
						}
					}
				}
			} else if (msg.what == MSG_INSTANT_UPDATE) {
				RefreshAction action = getRefreshAction((Integer) msg.obj);
				if (action != null) {
					// Unlike MSG_UPDATE, no next fetch is scheduled here.
					updateRemoteViews(action, false, true);
					sendMessageDelayed(obtainMessage(MSG_UPDATE_ONLY, action.getId()), UPDATE_LINE);
				}
			} 
		}
	}

	@Override
	public void onScreenAction(boolean screenON) {
		// Recorded before posting so the handler can spot a stale event; screen-on is acted on
		// after a 5000 ms delay, screen-off at once.
		mCurrentScreenON = screenON;
		if (screenON) {
			mHandler.sendEmptyMessageDelayed(MSG_SCREEN_ON, 5000);
		} else {
			mHandler.sendEmptyMessage(MSG_SCREEN_OFF);
		}
	}

	@Override
	public void onScreenOrientationChanged(boolean isPortrait) {
		if (isPortrait) {
			// The target orientation rides as msg.obj for MSG_SCREEN_ROTATE to re-send.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SCREEN_ROTATE, MSG_SCREEN_PORT));
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SCREEN_ROTATE, MSG_SCREEN_LAND));
		}
	}
}
