/*
 * Builds a scrolling news ticker: a FrameLayout holding a MarqueeTextView whose text is fetched
 * from the server through the Middle. A Timer runs querySourceFromServer on its own thread; the
 * reply comes to callback, which posts it to handleTelegram so the list and view updates run on
 * the thread that built this object. The handler collects one string per news row, feedNewsIn
 * joins them into the ticker text, and then the marquee starts or restarts. Polling begins only
 * when the settings file parses and stops when the frame leaves the window.
 */
package com.drateto.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.Middle;
import com.drateto.finance.Telegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;
import com.drateto.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MarqueeTextBuilder implements ICallBack {

    MobileInfo mi = MobileInfo.getInstance();
    Middle ma;
    Activity activity;
    FrameLayout marqueeFrame;
    MarqueeTextView marqueeText;
    Timer timer;
    TimerTask timerTask;

    private final int CACHE_NEWS = 100;
    private final int READY_TO_FEED_NEWS = 101;
    private final int UPDATING_NEWS = 102;
    private final int START_RUNNING = 103;

    ArrayList<String> source = new ArrayList<String>();
    public boolean settingsExists;

    /**
     * The first START_RUNNING calls startMarquee; every later one calls renewAndRun.
     */
    private boolean isLocomotive = true;

    private String queryType = "NEWS";
    private String newsType = "CF";
    private String newsCount = "10";

    private Handler handleTelegram = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATING_NEWS:
                    break;
                case CACHE_NEWS:
                    Telegram tele = (Telegram) msg.obj;
                    String[][] news = tele.news;
                    // Column 4 of each news row becomes one ticker item.
                    for (String[] s : news) {
                        source.add(s[4]);
                    }
                    this.sendMessage(this.obtainMessage(READY_TO_FEED_NEWS,
                            source));
                    break;
                case READY_TO_FEED_NEWS:
                    String[] src = source.toArray(new String[source.size()]);
                    feedNewsIn(src);
                    break;
                case START_RUNNING:
                    // The list is emptied after each feed so the next reply starts fresh rather
                    // than adding to the old headlines.
                    source.clear();
                    if (isLocomotive) {
                        isLocomotive = false;
                        marqueeText.startMarquee();
                    } else {
                        marqueeText.renewAndRun();
                    }
                    break;
            }
        }

        ;

    };

    public MarqueeTextBuilder(Middle middle) {
        ma = middle;
        activity = ma.getMyActivity();
        marqueeFrame = new FrameLayout(activity);
        marqueeText = new MarqueeTextView(activity);
        timer = new Timer();
        FrameLayout.LayoutParams frame_param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        marqueeFrame.setLayoutParams(frame_param);

        marqueeText.setTextColor(Color.WHITE);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                querySourceFromServer(queryType, newsType);
            }
        };

        if (readSettingsFile()) {
            // The first query runs at once, then every 97% of Duration: with Duration 20000, a
            // query runs every 19400 ms, so new text arrives shortly before the current scroll
            // ends.
            timer.schedule(timerTask, 0, (long) (marqueeText.duration * 0.97));
        }


        genDefaultTextSixe();

        marqueeFrame.addView(marqueeText);
        // The queries end with the ticker: when its frame leaves the window.
        marqueeFrame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                // A cancelled Timer cannot schedule again, so attaching the frame a second time
                // does not resume polling.
                timer.cancel();
            }
        });
    }

    // Parse information specified the content of the ticker
    private boolean readSettingsFile() {
        String file = "common_Marquee_Settings.json";
        Utility util = Utility.getInstance();
        JSONObject jobj;
        // Any failure, such as a missing file, bad JSON or a missing key, returns false and turns
        // polling off; fields assigned before the failing key keep their new values, so Duration
        // may already be set when Count is missing.
        try {
            String fileAsString = util.readString(util.loadFile(activity, file));
            jobj = new JSONObject(fileAsString);
            marqueeText.duration = jobj.getInt("Duration");
            newsCount = jobj.getString("Count");
            queryType = jobj.getString("QueryType");
            newsType = jobj.getString("NewsType");
            settingsExists = true;
        } catch (Exception e) {
            settingsExists = false;
        }
        return settingsExists;
    }

    public void feedNewsIn(String[] source) {
        // Each item is followed by four spaces, so the items stay apart as the text scrolls.
        StringBuilder sb = new StringBuilder("即時新聞:");
        for (String feeds : source) {
            sb.append(feeds);
            sb.append("    ");
        }
        marqueeText.setContent(sb.toString());
        handleTelegram.sendEmptyMessage(START_RUNNING);
    }

    public void querySourceFromServer(String type, String newsType_key) {
        // This object is passed as the ICallBack, so the server reply comes back through callback.
        ma.publishQueryCommand(this, getNewsCommand(type, newsType_key), "STK",
                I.C_S_THIRDPARTY_GET);
    }

    public String getNewsCommand(String type, String key) {
        StringBuffer sb;
        sb = new StringBuffer();
        sb.append("FUN=GETNEWS").append(";");
        sb.append("TYPE=").append(type).append(";");
        sb.append("CLASS=").append(key).append(";");
        sb.append("COUNT=" + newsCount + ";");
        sb.append("FDT=19700101000000;EDT=00000000000000;KEY=00000000000000;");
        sb.append(commonTag());
        return sb.toString();
    }

    private StringBuffer commonTag() {
        StringBuffer sb = new StringBuffer();
        sb.append("ID=").append(mi.getUnique(2)).append(";");
        sb.append("PID=").append(mi.getProdID(2)).append(";");
        sb.append("ORG=GPHONE;");
        sb.append("VER=").append(mi.getSN(2)).append(";");
        sb.append("LGKEY=").append(mi.getLGKey()).append(";");
        return sb;
    }

    private void genDefaultTextSixe() {
        // The factor is the density times ten, rounded: density 2.0 gives 20, and a 720-pixel-wide
        // screen then gets size 36.
        float factor = Math.round(PhoneInfo.getDensity(activity) * 10);
        marqueeText.setTextSize(PhoneInfo.getScreenWidth(activity) / factor);
    }

    public void setTextSize(int size) {
        marqueeText.setTextSize(size);
    }

    public FrameLayout getMarqueeFrame() {
        return marqueeFrame;
    }

    public MarqueeTextView getMarqueeTextView() {
        return marqueeText;
    }

    @Override
    public void callback(Telegram tele) {
        // The Timer thread issued the query, so the reply is posted to the handler rather than
        // used here; callbackTimeout does nothing, so a timed-out query just waits for the next
        // timer run.
        handleTelegram.sendMessage(handleTelegram.obtainMessage(CACHE_NEWS,
                tele));
    }

    @Override
    public void callbackTimeout() {
    }

}
