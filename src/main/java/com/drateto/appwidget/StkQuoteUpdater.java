/*
 * Keeps stock quote widgets (type 2) and stock chart widgets (type 3) refreshed from a background
 * service. Each widget gets a RefreshAction, held in a table keyed by widget id. A single handler
 * thread runs fetch requests, redraws and rescheduling as messages. A fetch message queues a data
 * command on a shared queue. Its callback parses the result, may request a chart image, then posts
 * an update message that redraws the widget and, while the action reports opening, schedules the
 * next fetch after the configured rate. Intents from providers and alarms add, drop, wake or
 * instantly refresh widgets, while screen on/off and orientation events throttle polling or redraw
 * every widget.
 */
package com.drateto.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.drateto.finance.sqlite.record.WidgetInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for screen on/off and orientation changes from the ScreenReceiver it starts in onCreate;
 * both callbacks only post messages to the handler thread.
 */
public class StkQuoteUpdater extends Service implements ScreenReceiver.OnScreenActionListener, ScreenReceiver.OnScreenOrientationListener {

    /**
     * Delay in milliseconds before the first widget scan, and before each newly added widget's
     * first fetch.
     */
    public static final int FIRST_UPDATE = 1000;
    /**
     * Delay in milliseconds between a redraw that stamps the update time and the plain redraw that
     * follows it.
     */
    public static final int UPDATE_LINE = 2000;
    
    /**
     * Message codes for ServiceHandler. Messages about one widget carry its id as an Integer in
     * obj, while MSG_SCREEN_ROTATE carries MSG_SCREEN_PORT or MSG_SCREEN_LAND instead.
     */
    public static final int MSG_INIT = 0;
    public static final int MSG_GETDATA = 1;
    public static final int MSG_GETCHART = 2;
    public static final int MSG_UPDATE = 3;
    public static final int MSG_UPDATE_ONLY = 4;
    public static final int MSG_SCREEN_ON = 5;
    public static final int MSG_SCREEN_OFF = 6;
    public static final int MSG_SCREEN_PORT = 7;
    public static final int MSG_SCREEN_LAND = 8;
    public static final int MSG_UPDATE_CONFIG = 9;
    public static final int MSG_SCREEN_ROTATE = 10;
    public static final int MSG_INSTANT_GETDATA = 11;
    public static final int MSG_INSTANT_GETCHART = 12;
    public static final int MSG_INSTANT_UPDATE = 13;
    
    // Widget types: 2 = stock quote widget, 3 = stock chart widget.
    // Command actions: 1 = stock data, 2 = chart image.
    private class RefreshAction implements WidgetDataControler.ICommand {
        
        protected int mAppWidgetId = 0;
        
        /**
         * Set only by the constructor; the handler acts only on values 2 and 3.
         */
        protected int mAppWidgetType = -1;
                
        /**
         * Database record supplying the charge id, stock code, theme and background used to build
         * commands and the data object.
         */
        protected WidgetInfo mInfo = null;
        
        /**
         * Created lazily by createStk on the first fetch, so before that getStk returns null and
         * isOpening reports false.
         */
        protected WidgetSTKData mSTK = null;
        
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
        
        public WidgetSTKData getStk() {
            return mSTK;
        }
        
        /**
         * Returns true if mSTK exists after the call, creating it once with the widget's theme and
         * background. If construction or setTheme throws, mSTK is reset to null and false is
         * returned, so callers queue nothing.
         */
        private boolean createStk() {
            boolean created = false;
            try {
                if (mSTK == null) {
                    mSTK = new WidgetSTKData();
                    mSTK.setTheme(mInfo.getTheme(), mInfo.getBackground());
                }
                created = true;
            } catch (Exception ex) {
                mSTK = null;
                created = false;
            }
            return created;
        }
        
        /**
         * Delegates to the data object; it does nothing if no fetch has created it yet.
         */
        public void setOpening() {
            if (mSTK != null) {
                mSTK.setOpening();
            }
        }
        
        /**
         * Opening means the data object exists and reports no positive next-trade time. MSG_UPDATE
         * uses this to keep polling, and setAlarmCheckAlive uses it to keep its alarm.
         */
        public boolean isOpening() {
            boolean opening = false;
            if (mSTK != null 
                    && mSTK.getNextTradeTime() <= 0) {
                opening = true;
            }
            return opening;
        }
        
        /**
         * Handles the MSG_GETDATA just received. It returns true only when a normal data command
         * was queued, which makes the caller redraw the widget with animation while the fetch
         * runs. A failed createStk returns false and schedules nothing.
         */
        public boolean refreshData() {
            boolean refreshed = false;
            if (!createStk()) {
                refreshed = false;
            } else {
                // A fetch is due on the first run or while no positive next-trade time is known.
                // With a next-trade time of, say, 600, nothing is posted here, so this widget's
                // fetch chain stops until another message, such as an opening intent, restarts it.
                boolean needUpdate = false;
                if (mSTK.isFirstTime()) {
                    needUpdate = true;
                } else if (mSTK.getNextTradeTime() <= 0) {
                    needUpdate = true;
                }
                if (needUpdate) {
                    if (mSTK.isFirstTime()) {
                        refreshDataCommand(false);
                        refreshed = true;
                    } else {
                        // With manual refresh configured, the periodic fetch becomes a re-post of
                        // MSG_GETDATA after widgetRate, which keeps the chain alive without a
                        // request; instant refreshes still fetch.
                        if (Config.widgetManualRefresh) {
                            mHandler.sendMessageDelayed(
                                    mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
                        } else {
                            if (mScreenON) {
                                refreshDataCommand(false);
                                refreshed = true;
                            } else {
                                // While the screen is off the fetch is skipped but counted, and
                                // the chain keeps ticking. onScreenAction turns a positive count
                                // into one instant fetch when the screen comes back on.
                                ++mSkipTimes;
                                mHandler.sendMessageDelayed(
                                        mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
                            }
                        }
                    }
                }
            }
            return refreshed;
        }
        
        /**
         * Queues the chart command with the given instant flag and returns true once it is queued.
         */
        public boolean refreshChart(boolean instant){
            boolean charted=false;           
            refreshChartCommand(instant);
            charted=true;
            
            return charted;
        }
        
        /**
         * Fetches at once, whatever the trade time or screen state. It returns false only when the
         * data object could not be made.
         */
        public boolean instantRefreshData() {
            boolean refreshed = false;
            if (!createStk()) {
                refreshed = false;
            } else {
                refreshDataCommand(true);
                refreshed = true;
            }
            return refreshed;
        }
        
        /**
         * Builds a stock-info request for the widget's single stock, with the fields WidgetSTKData
         * expects, and hands it to the shared control queue. Action code 1 routes the result to
         * the JSON branch of onRefreshSuccess, and the instant flag is passed back so its
         * callbacks pick the instant messages.
         */
        protected void refreshDataCommand(boolean instant) {
            String command = DratetoAppWidgetTelegram.buildStockInfoString(mInfo.getChargeID(), 
                    new String[] { mInfo.getStock() }, WidgetSTKData.FIELDS);
            WidgetDataControlQueue queue = WidgetDataControlQueue.getInstance();
            queue.addControler(new WidgetDataControler(queue).setCallback(RefreshAction.this).setCommand(command, 1, instant));
        }
        
        /**
         * Requests a chart image at the size the chart provider reports, passing 0 when the theme
         * is 1 and 1 for any other theme. Action code 2 routes the Bitmap result to the chart
         * branch of onRefreshSuccess.
         */
        protected void refreshChartCommand(boolean instant) {
            String command = "";
            int[] size = StkChartProvider.getChartImageSize(StkQuoteUpdater.this);
            command = DratetoAppWidgetTelegram.buildWidgetChartString(mInfo.getChargeID(),
                    mInfo.getStock(), 
                    size[0],
                    size[1],
                    null,
                    mInfo.getTheme() == 1 ? 0 : 1, 0);            
            WidgetDataControlQueue queue = WidgetDataControlQueue.getInstance();
            queue.addControler(new WidgetDataControler(queue).setCallback(RefreshAction.this).setCommand(command, 2, instant));
        }
        
        /**
         * Screen state as last delivered by the handler, which refreshData reads to decide whether
         * to fetch or skip.
         */
        private boolean mScreenON = true;
        
        /**
         * Number of polls skipped while the screen was off, since it last came on.
         */
        private int mSkipTimes = 0;
        
        /**
         * Called from the handler for screen changes that survived the 5-second delay check. If
         * polls were skipped, one instant fetch is posted and the count is cleared. The flag is
         * stored afterwards, so later refreshData calls fetch again.
         */
        public void onScreenAction(boolean screenON) {
            if (screenON) {
                if (mSkipTimes > 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_INSTANT_GETDATA, mAppWidgetId));
                    mSkipTimes = 0;
                }
            }
            mScreenON = screenON;
        }

        @Override
        public void onRefreshSuccess(int action, boolean instant, Object result) {
            // Once the service is destroyed the result is dropped, so nothing is posted to a
            // handler whose looper has quit.
            if (isExit) return;
            
            if (action == 1) {
                try {
                    if (result instanceof JSONObject) {
                        mSTK.parse((JSONObject) result);
                        // A positive next-trade time cancels any pending opening alarm for this
                        // widget. If checkTradeTime then fails, a new opening alarm is set for
                        // that next-trade time.
                        if (mSTK.getNextTradeTime() > 0) {
                            WidgetHelper.cancelAlarmOpening(StkQuoteUpdater.this, mAppWidgetId, mAppWidgetType);
                        }
                        if (!mSTK.checkTradeTime(StkQuoteUpdater.this)) {
                            WidgetHelper.Log("StockQuoteUpdater " +
                                    "SLEEP " + mSTK.getNextTradeMinutes() + " minutes" +
                                    " appWidgetId=" + mAppWidgetId +
                                    " appWidgetType=" + mAppWidgetType +
                                    " tradeTimeInfo=[" + mSTK.getTradeTimeInfo() + "]");
                            WidgetHelper.setAlarmOpening(StkQuoteUpdater.this, mAppWidgetId, mAppWidgetType, mSTK.getNextTradeTime());
                        }
                        // Chart widgets fetch a new image only when the quote changed and the data
                        // object says the chart must change; otherwise they redraw with the cached
                        // bitmap. The instant flag selects the instant messages, so an instant
                        // refresh does not schedule further polling.
                        if (mAppWidgetType == 3) {
                            if (mSTK.isDataChanged() && mSTK.isChartNeedChanged()) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        instant ? MSG_INSTANT_GETCHART : MSG_GETCHART, mAppWidgetId));
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        instant ? MSG_INSTANT_UPDATE : MSG_UPDATE, mAppWidgetId));
                            }
                        } else if (mAppWidgetType == 2) {
                            mHandler.sendMessage(mHandler.obtainMessage(
                                    instant ? MSG_INSTANT_UPDATE : MSG_UPDATE, mAppWidgetId));
                        }
                    } else {
                        // A result that is not a JSONObject is handled like a failed fetch, and so
                        // is any exception thrown while parsing it.
                        handleRefreshError(action, instant);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handleRefreshError(action, instant);
                }
            } else if (action == 2) {
                try {
                    if (result instanceof Bitmap) {
                        // The bitmap is stored on the data object before the update message, so
                        // the redraw picks it up.
                        mSTK.setChartBitmap((Bitmap) result);
                        mHandler.sendMessage(mHandler.obtainMessage(
                                instant ? MSG_INSTANT_UPDATE : MSG_UPDATE, mAppWidgetId));
                    } else {
                        handleRefreshError(action, instant);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handleRefreshError(action, instant);
                }
            }
        }
        
        @Override
        public void onRefreshFail(int action, boolean instant, Object result){
            // Marks existing data as timed out before the shared error handling; onRefreshTimeout
            // does the same.
            if(mSTK!=null){
                mSTK.setTimeout(true);
            }
            handleRefreshError(action, instant);
        }

        @Override
        public void onRefreshTimeout(int action, boolean instant, String command, long current) {
            WidgetHelper.Log("StockQuoteUpdater RefreshAction.onRefreshTimeout appWidgetId=" + mAppWidgetId
                    + " appWidgetType=" + mAppWidgetType + " command=" + command);
            if(mSTK!=null){
                mSTK.setTimeout(true);
            }
            handleRefreshError(action, instant);
        }
        
        /**
         * For a data fetch, it redraws the widget at once without the update time and, unless
         * instant, retries after widgetRate so normal polling keeps going. For a chart fetch it
         * posts the update message anyway, so the widget shows the new quote with the previous
         * chart, and a normal MSG_UPDATE continues the chain.
         */
        private void handleRefreshError(int action, boolean instant) {
            if (isExit) return;
            
            if (action == 1) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        MSG_UPDATE_ONLY, mAppWidgetId));
                if (!instant) {
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_GETDATA, mAppWidgetId), Config.widgetRate);
                }
            } else if (action == 2) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        instant ? MSG_INSTANT_UPDATE : MSG_UPDATE, mAppWidgetId));
            }
        }
        
    }
    
    /**
     * Owned by the service: started in onCreate, with its looper quit in onDestroy.
     */
    private HandlerThread mThread = null;
    private ServiceHandler mHandler = null;
    /**
     * Keyed by widget id. It is written on the main thread by startCommand and read on the handler
     * thread, so every loop over it goes through the copy from actions().
     */
    private Hashtable<Integer, RefreshAction> mActions = null;
    private ScreenReceiver mReceiver = null;
    /**
     * Set last in onDestroy; fetch callbacks check it before posting anything.
     */
    private boolean isExit = false;
    
    @Override
    public void onCreate() {
        WidgetHelper.Log("into onCreate---------------------------");
        // Loads the widget config, whose rate and manual-refresh flag the handler and
        // RefreshAction read, before any message runs.
        Config.reloadWidget(this);
        
        mActions = new Hashtable<Integer, StkQuoteUpdater.RefreshAction>();
        
        mThread = new HandlerThread("StkQuoteUpdater");
        mThread.start();
        mHandler = new ServiceHandler(this, mThread.getLooper());
        // The widget scan runs 1000 ms later on the handler thread. Start intents arriving before
        // it add their widgets themselves, and the scan skips ids already present.
        mHandler.sendEmptyMessageDelayed(MSG_INIT, FIRST_UPDATE);
        mReceiver = new ScreenReceiver();
        mReceiver.setOnScreenActionListener(this);
        mReceiver.setOnScreenOrientationListener(this);
        // The receiver is started last, after mHandler exists, since its callbacks post to it.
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
     * Returns null when the id is unknown, for example after removal or after onDestroy cleared
     * the table; every caller checks for null.
     */
    private RefreshAction getRefreshAction(int appWidgetId) {
        WidgetHelper.Log("getRefreshAction==" + appWidgetId);
        RefreshAction action = null;
        if (mActions == null
                || !mActions.containsKey(appWidgetId)) {
            WidgetHelper.Log("mActions==null");
        } else {
            WidgetHelper.Log("mActions==" + mActions.containsKey(appWidgetId));
            action = mActions.get(appWidgetId);
        }
        return action;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        WidgetHelper.Log("into onStart=" + startId);
        
        // A restarted service may receive a null intent; then nothing is done beyond the scan that
        // onCreate scheduled.
        if(intent != null){
            startCommand(intent);
        }
    }

    // Actions: 1 = refresh, 2 = deleted, 3 = opening, 4 = check alive, 5 = update config, 6 = instant refresh.
    private void startCommand(Intent intent) {
         
        WidgetHelper.Log("into startCommand=" + intent);
        
        // Missing extras fall back to the invalid id, type -1 and action 0, which the checks below
        // reject.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        int appWidgetType = intent.getIntExtra("appWidgetType", -1);
        int appWidgetAction = intent.getIntExtra("appWidgetAction", 0);
        // The check-alive alarm is re-armed only while at least one widget is opening; otherwise
        // it lapses.
        if (appWidgetAction == 4) {
            WidgetHelper.Log("StkQuoteUpdater startCommand ACTION_CHECK_ALIVE");
            setAlarmCheckAlive(false);
        } else if (appWidgetAction == 5) {
            WidgetHelper.Log("StkQuoteUpdater.startCommand ACTION_UPDATE_CONFIG");
            mHandler.sendEmptyMessage(MSG_UPDATE_CONFIG);
        } else if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || appWidgetType == -1
                || appWidgetAction == 0) {
            // Every other action needs a valid id, a known type and a non-zero action, or it is
            // only logged.
            WidgetHelper.Log("StkQuoteUpdater startCommand INVALID_APPWIDGET_ID(" + appWidgetId + ") or WIDGET_UNKNOWN(" + appWidgetType + ")");
        } else {
            
            WidgetHelper.Log("StkQuoteUpdater startCommand appWidgetId=" + appWidgetId
                    + " appWidgetType=" + appWidgetType
                    + " appWidgetAction=" + appWidgetAction);
            
            RefreshAction action = getRefreshAction(appWidgetId);
            
            if (appWidgetAction == 1) {
                WidgetHelper.Log("1");
                // A known widget is just redrawn. An unknown one is loaded from the database and
                // starts polling after 1000 ms, and a widget with no stored info is ignored.
                if (action != null) {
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
                WidgetHelper.Log("2");
                // Removal happens only when the database no longer holds the widget. Pending
                // messages for its id then find no action and do nothing.
                if (action != null) {
                    if (!WidgetHelper.findFromDatabase(this, appWidgetId)) {
                        mActions.remove(action.getId());
                    }
                }
            } else if (appWidgetAction == 3) {
                WidgetHelper.Log("3");
                // The opening alarm marks the data as opening and fetches at once, restarting a
                // chain that had stopped. The check-alive alarm is armed afterwards, even when the
                // widget is unknown.
                if (action != null) {
                    if (action.getType() == 2 
                            || action.getType() == 3) {
                        action.setOpening();
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GETDATA, action.getId()));
                    }
                }
                setAlarmCheckAlive(true);
            } else if (appWidgetAction == 6) {
                WidgetHelper.Log("4");
                // Instant refresh fetches through the instant path; types other than 2 and 3 are
                // ignored.
                if (action != null) {
                    if (action.getType() == 2 
                            || action.getType() == 3) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_INSTANT_GETDATA, action.getId()));
                    }
                }
            }
        }
    }

    /**
     * With force set, the alarm is armed unconditionally; otherwise it is armed only if some
     * widget is opening, and the method returns whether it was armed. Example: two widgets, one
     * with a next-trade time of 0, arm the alarm.
     */
    private boolean setAlarmCheckAlive(boolean force) {
        boolean alarmed = false;        
        if (force) {
            alarmed = true;
        } else {
            for (Map.Entry<Integer, RefreshAction> entry : actions()) {
                RefreshAction action = entry.getValue();
                if (action.isOpening()) {
                    alarmed = true;
                    break;
                }
            }
        }        
        if (alarmed) {
            WidgetHelper.setAlarmCheckAlive(this, StkQuoteUpdater.class);
        }
        return alarmed;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        WidgetHelper.Log("StkQuoteUpdater.onDestory");
        // Teardown cancels the alarm and stops the receiver first. It then drops pending messages
        // and clears the table, so any message still running finds no widget, and finally quits
        // the looper.
        WidgetHelper.cancelAlarmCheckAlive(this, StkQuoteUpdater.class);
        
        if (mReceiver != null) {
            mReceiver.stop(this);
        }
        
        if (mHandler != null) {
            mHandler.removeMessages(MSG_INIT);
            mHandler.removeMessages(MSG_GETDATA);
            mHandler.removeMessages(MSG_GETCHART);
            mHandler.removeMessages(MSG_UPDATE);
            mHandler.removeMessages(MSG_UPDATE_ONLY);
            mHandler.removeMessages(MSG_INSTANT_GETDATA);
            mHandler.removeMessages(MSG_INSTANT_GETCHART);
            mHandler.removeMessages(MSG_INSTANT_UPDATE);
        }
        
        if (mActions != null) {
            mActions.clear();
        }
        
        if (mThread != null) {
            mThread.getLooper().quit();
        }
        
        isExit = true;
    }

    /**
     * Blanks the widget through its provider; it is called for every widget before an orientation
     * redraw.
     */
    private void emptyRemoteViews(RefreshAction action) {
        if (action.getType() == 2) {
            StkQuoteProvider.emptyRemoteViews(this, action.getId());
        } else if (action.getType() == 3) {
            StkChartProvider.emptyRemoteViews(this, action.getId());
        }
    }

    /**
     * Draws the widget through the provider for its type. animated is true when a fetch has just
     * been queued, and updateTime is true when a new result is shown. Other types draw nothing.
     */
    private void updateRemoteViews(RefreshAction action, boolean animated, boolean updateTime) {
        if (action.getType() == 2) {
            StkQuoteProvider.updateRemoteViews(this, action.getId(), action.getStk(), animated, updateTime);
        } else if (action.getType() == 3) {
            StkChartProvider.updateRemoteViews(this, action.getId(), action.getStk(), animated, updateTime);
        }
    }

    /**
     * Dispatches every message code on the service's handler thread. Messages about one widget
     * look it up by the id in obj and do nothing if it is gone.
     */
    private class ServiceHandler extends Handler {
        
        private Context mContext = null;
        
        public ServiceHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_INIT){
                StringBuilder sb = new StringBuilder();
                // Scans quote widgets, then chart widgets. Each id not yet in the table that has
                // stored info gets an action and a first fetch after 1000 ms; sb only collects ids
                // for the log.
                int type = 2;
                int[] appWidgetIds = WidgetHelper.getIdsFromDatabase(mContext, type);
                WidgetHelper.Log("appWidgetIds---" + appWidgetIds);
                if (appWidgetIds != null) {
                    int count = appWidgetIds.length;
                    for (int i = 0; i < count; ++i) {
                        int id = appWidgetIds[i];
                        sb.append(String.valueOf(id)).append(",");
                        if (!mActions.containsKey(id)) {
                            WidgetInfo info = WidgetHelper.getInfoFromDatabase(mContext, id);
                            if (info != null) {
                                RefreshAction action = new RefreshAction(id, type, info);
                                if (mActions.put(id, action) == null)
                                    sendMessageDelayed(obtainMessage(MSG_GETDATA, action.getId()), FIRST_UPDATE);
                            }
                        }
                    }
                }
                
                WidgetHelper.Log("StockChart-------------------------------");
                
                type = 3;
                appWidgetIds = WidgetHelper.getIdsFromDatabase(mContext, type);
                if (appWidgetIds != null) {
                    int count = appWidgetIds.length;
                    for (int i = 0; i < count; ++i) {
                        int id = appWidgetIds[i];
                        WidgetHelper.Log(id + "==" + String.valueOf(id));
                        sb.append(String.valueOf(id)).append(",");
                        WidgetHelper.Log("mActions.containsKey(id)==" + mActions.containsKey(id));
                        if (!mActions.containsKey(id)) {
                            WidgetInfo info = WidgetHelper.getInfoFromDatabase(mContext, id);
                            WidgetHelper.Log("info==" + info);
                            if (info != null) {
                                RefreshAction action = new RefreshAction(id, type, info);
                                WidgetHelper.Log(id + "==" + action);
                                if (mActions.put(id, action) == null)
                                    sendMessageDelayed(obtainMessage(MSG_GETDATA, action.getId()), FIRST_UPDATE);
                            }
                        }
                    }
                }
                
                // After the scan, the check-alive alarm is armed whatever the widgets' state.
                setAlarmCheckAlive(true);
                
                WidgetHelper.Log("StockQuoteUpdater INIT appWidgetIds=" + sb.toString());
            }else if(msg.what == MSG_GETDATA){
                
                WidgetHelper.Log("MSG_GETDATA-------------------------");
                
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null) {
                    WidgetHelper.Log("action.getType()==" + action.getType());
                    // Redraws with animation only when a fetch was actually queued.
                    if ((action.getType() == 2 
                                || action.getType() == 3)
                            && action.refreshData()) {
                        updateRemoteViews(action, true, false);
                    }
                }
            }else if(msg.what == MSG_GETCHART){
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null 
                        && (action.getType() == 3)){
                    if(!action.refreshChart(false)){
                        WidgetHelper.Log("StkQuoteUpdater RefreshAction.refreshChart error, appWidgetId=" + action.getId() + " appWidgetType=" + action.getType());
                    }
                }
            }else if(msg.what == MSG_UPDATE){
                // Handles a normal result: it redraws with the update time, keeps polling after
                // widgetRate while the widget is opening, and redraws again without the time stamp
                // 2000 ms later.
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null) {
                    updateRemoteViews(action, false, true);
                    if(action.isOpening()){
                        sendMessageDelayed(obtainMessage(MSG_GETDATA, action.getId()), Config.widgetRate);
                    }
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_ONLY, action.getId()), UPDATE_LINE);
                }
            }else if(msg.what == MSG_UPDATE_ONLY){
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null) {
                    updateRemoteViews(action, false, false);
                }
            }else if(msg.what == MSG_UPDATE_CONFIG){
                // Reloads the config, then redraws every widget so changed settings show; later
                // re-posts use the reloaded rate.
                Config.reloadWidget(StkQuoteUpdater.this);
                for (Map.Entry<Integer, RefreshAction> entry : actions()) {
                    RefreshAction action = entry.getValue();
                    updateRemoteViews(action, false, false);
                }
            }else if(msg.what == MSG_SCREEN_ON || msg.what == MSG_SCREEN_OFF){
                // A screen-on message arrives 5000 ms after the event, and a screen-off message
                // arrives at once.
                boolean screenON = (msg.what == MSG_SCREEN_ON);
                // Ignore a delayed screen-on event if the screen went off again meanwhile.
                if (screenON == mCurrentScreenON) {
                    WidgetHelper.Log("StockQuoteUpdater ACTION " + (screenON ? "SCREEN ON" : "SCREEN OFF"));
                    for (Map.Entry<Integer, RefreshAction> entry : actions()) {
                        RefreshAction action = entry.getValue();
                        action.onScreenAction(screenON);
                    }
                }
            }else if(msg.what == MSG_SCREEN_PORT || msg.what == MSG_SCREEN_LAND){
                // Portrait and landscape are handled alike: every widget is redrawn without
                // animation or time stamp.
                boolean isPort = (msg.what == MSG_SCREEN_PORT);
                WidgetHelper.Log("StockQuoteUpdater ACTION " + (isPort ? "SCREEN PORT" : "SCREEN LAND"));
                for (Map.Entry<Integer, RefreshAction> entry : actions()) {
                    RefreshAction action = entry.getValue();
                    updateRemoteViews(action, false, false);
                }
            }else if(msg.what == MSG_SCREEN_ROTATE){
                // A rotation first blanks every widget, then posts the portrait or landscape code
                // carried in obj, which redraws them all after the blanking.
                for (Map.Entry<Integer, RefreshAction> entry : actions()) {
                    RefreshAction action = entry.getValue();
                    emptyRemoteViews(action);
                }
                sendEmptyMessage(((Integer) msg.obj).intValue());
            }else if(msg.what == MSG_INSTANT_GETDATA){
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null 
                        && (action.getType() == 2 
                                || action.getType() == 3)) {
                    if (action.instantRefreshData()) {
                        updateRemoteViews(action, true, false);
                    }
                }
            }else if(msg.what == MSG_INSTANT_GETCHART){
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null && (action.getType() == 3)){
                    if(!action.refreshChart(true)){
                        WidgetHelper.Log("StkQuoteUpdater RefreshAction.refreshChart error, appWidgetId=" + action.getId() + " appWidgetType=" + action.getType());
                    }
                }
            }else if(msg.what == MSG_INSTANT_UPDATE){
                // Instant results are drawn like normal ones but never schedule the next fetch, so
                // an instant refresh does not start a second polling chain beside the periodic
                // one.
                RefreshAction action = getRefreshAction((Integer) msg.obj);
                if (action != null) {
                    updateRemoteViews(action, false, true);
                    sendMessageDelayed(obtainMessage(MSG_UPDATE_ONLY, action.getId()), UPDATE_LINE);
                }
            }
        }
        
    }

    
    
    /**
     * The latest screen state reported by the receiver; the handler compares each delayed screen
     * message against it.
     */
    private boolean mCurrentScreenON = true;
    
    @Override
    public void onScreenAction(boolean screenON) {
        mCurrentScreenON = screenON;
        if (mCurrentScreenON) {
            mHandler.sendEmptyMessageDelayed(MSG_SCREEN_ON, 5000);
        } else {
            mHandler.sendEmptyMessage(MSG_SCREEN_OFF);
        }
    }

    @Override
    public void onScreenOrientationChanged(boolean isPort) {
        if (isPort) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SCREEN_ROTATE, 
                    Integer.valueOf(MSG_SCREEN_PORT)));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SCREEN_ROTATE, 
                    Integer.valueOf(MSG_SCREEN_LAND)));
        }
    }
            
}
