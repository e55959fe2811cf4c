/*
 * Holds one quote for a widget: parses a JSON record into string fields and derives float prices
 * and a cached change state from 0 to 4. Colour, arrow and background getters map that state, the
 * theme from setTheme and a per-market red-up flag from Config to colours and drawable ids. parse,
 * parseStk or parseAlert must run before those getters, since every one of them reads the cached
 * mChangeState. Flags for first load, data change and timeout, a chart bitmap that goes stale
 * after two minutes, and a next-trade wait taken from WidgetMarketTT drive which refresh-state
 * drawable getUpdateState returns.
 */
package com.drateto.appwidget;

import android.content.Context;
import android.graphics.Bitmap;

import com.obreza.R;

import org.json.JSONObject;

public class WidgetSTKData 
{
	 /**
	  * Placeholder for a missing value: the float getters treat it like an empty string and return
	  * 0 instead of parsing it, and getChange and the percent methods test the same literal
	  * directly.
	  */
	 public final static String NO_DATA = "-";
	 
	 /**
	  * Keys of the stk JSON object; parseStk and parseAlert read each string field under its
	  * matching key.
	  */
	 public final static String FIELD_SID = "sid";
	 public final static String FIELD_MID = "mid";
	 public final static String FIELD_NAME = "n";
	 public final static String FIELD_DATE = "dt";
	 public final static String FIELD_TIME = "t";
	 public final static String FIELD_PRICE = "d";
	 public final static String FIELD_PRECLOSE = "c";
	 public final static String FIELD_TOPPRICE = "tp";
	 public final static String FIELD_BOTPRICE = "bp";
	 public final static String FIELD_CHANGE = "chg";
	 public final static String FIELD_CHANGE_PERCENT = "chgp";
	 public final static String FIELD_SECTOR = "sector";
	 public final static String FIELD_TRADE_HOUR = "tradehour";
	 public final static String FIELD_TRADE_DATE = "tradedate";
	 
	 /**
	  * The keys parseStk reads, apart from FIELD_SID.
	  */
	 public final static String[] FIELDS = new String[] 
	 { 
		 FIELD_MID, 
		 FIELD_NAME, 
		 FIELD_DATE,
		 FIELD_TIME,
		 FIELD_PRICE,
		 FIELD_PRECLOSE,
		 FIELD_TOPPRICE,
		 FIELD_BOTPRICE,
		 FIELD_CHANGE,
		 FIELD_CHANGE_PERCENT, 
		 FIELD_SECTOR, 
		 FIELD_TRADE_HOUR,
		 FIELD_TRADE_DATE
	 };
	 
	 /**
	  * Same as FIELDS without FIELD_TOPPRICE and FIELD_BOTPRICE, the two keys parseAlert does not
	  * read.
	  */
	 public final static String[] FIELDS_ALERT = new String[] 
	 { 
		 FIELD_MID, 
		 FIELD_NAME, 
		 FIELD_DATE,
		 FIELD_TIME,
		 FIELD_PRICE,
		 FIELD_PRECLOSE,
		 FIELD_CHANGE,
		 FIELD_CHANGE_PERCENT, 
		 FIELD_SECTOR, 
		 FIELD_TRADE_HOUR,
		 FIELD_TRADE_DATE
	 };
	 
	 /**
	  * Constants come in Red and Green pairs, and the colour getters choose between them with the
	  * per-market isRedUp flag. Under isRedUp a rise takes the Red-named constant and a fall the
	  * Green-named one, and without it the other way round.
	  */
	 public final static int Down_Color_Red = 0xFFFF0000;
	 public final static int Down_Color_Green = 0xFF008000;
	 public final static int Up_Color_Red = 0xFFFF0000;
	 public final static int Up_Color_Green = 0xFF008000;
	 public final static int Down_Cell_Color_Red = 0xFFFF0000;
	 public final static int Down_Cell_Color_Green = 0xFF008000;
	 public final static int Up_Cell_Color_Red = 0xFFFF0000;
	 public final static int Up_Cell_Color_Green = 0xFF008000;
	 /**
	  * Only getIndexPriceColor and getIndexChangeColor use these index variants.
	  */
	 public final static int Down_IndexColor_Red = 0xFFDD0000;
	 public final static int Down_IndexColor_Green = 0xFF006000;
	 public final static int Up_IndexColor_Red = 0xFFDD0000;
	 public final static int Up_IndexColor_Green = 0xFF006000;
	 public final static int Cell_Color_Transparent = 0x00000000;
	 /**
	  * Drawable resource ids returned by getPriceArrow; Even_Icon is used for change state 0.
	  */
	 public final static int Even_Icon = R.drawable.price_even_icon;
	 public final static int Down_Arrow_Icon_Red = R.drawable.arraw_down_red_icon;
	 public final static int Down_Arrow_Icon_Green = R.drawable.arraw_down_green_icon;
	 public final static int Up_Arrow_Icon_Red = R.drawable.arraw_up_red_icon;
	 public final static int Up_Arrow_Icon_Green = R.drawable.arraw_up_green_icon;
	 public final static int Text_Color_In_Black = 0xFFFFFFFF;
	 public final static int Text_Color_In_White = 0xFF000000;
	 public final static int Text_Color_In_Cell = 0xFFFFFFFF;
	 	 
	 /**
	  * mJSONObject is the whole response passed to parse; mJSONWrapper is its stk part, or the
	  * wrapper given directly to parseStk or parseAlert, and may be null.
	  */
	 private JSONObject mJSONObject;
	 private JSONWrapper mJSONWrapper;
	 private String mSID;
	 private String mMID;
	 private String mName;
	 private String mDate;
	 private String mTime;
	 private String mPrice;
	 private String mPreClose;
	 private String mTopPrice;
	 private String mBotPrice;
	 private String mChange;
	 private String mChangePercent;
	 private String mSector;
	 private String mTradeHour;
	 private String mTradeDate;
	 /**
	  * Float copies of the prices, cached during parsing so that getChangeState can compare
	  * numbers; each is 0 when its string is null, empty or NO_DATA.
	  */
	 private float mPriceValue;
	 private float mPreCloseValue;
	 private float mTopPriceValue;
	 private float mBotPriceValue;
	 /**
	  * 0 means even or no price, 1 up, 2 down, 3 up and at the top price, 4 down and at the bottom
	  * price. It changes only on the next parse, so the colour getters show the last parsed state.
	  */
	 private int mChangeState;
	 /**
	  * The response's "time" value, handed to WidgetMarketTT by the one-argument checkTradeTime
	  * and getTradeTimeInfo.
	  */
	 private String mUpdateTime;
	 /**
	  * mTheme 0 selects the first branch of each colour getter and any other value the second;
	  * mBackground is only stored and returned.
	  */
	 private int mTheme;
	 private int mBackground;
	 /**
	  * Starts true and is cleared by each parse with a non-null stk; setOpening sets it back to
	  * true.
	  */
	 private boolean mFirstTime = true;
	 /**
	  * Both are set by parseStk from the time and price comparison; parseAlert sets only
	  * mDataChanged.
	  */
	 private boolean mDataChanged = true;
	 private boolean mShowLine = true;
	 private Bitmap mChartBitmap;
	 /**
	  * Wall-clock milliseconds of the last setChartBitmap call, from which isChartNeedChanged
	  * measures the chart's age.
	  */
	 private long mChartUpdateTime;
	 /**
	  * Cleared by setChartBitmap and by each non-null parse; getUpdateState checks it before
	  * anything else.
	  */
	 private boolean mTimeout = false;
	 /**
	  * Milliseconds until the next trading period; 0 while trading and after setOpening. Only
	  * checkTradeTime sets it to a positive value.
	  */
	 private long mNextTradeTime = 0;
	 
	 public void setTheme(int value1, int value2)
	 {
		 mTheme = value1;
		 mBackground = value2;
	 }
	 
	 public int getBackground()
	 {
		 return mBackground;
	 }
	 
	 public String getUpdateTime()
	 {
		 return (mUpdateTime != null) ? mUpdateTime : "";
	 }
	 
	 public void setFirstTime(boolean value)
	 {
		 mFirstTime = value;
	 }
	 
	 public boolean isFirstTime()
	 {
		 return mFirstTime;
	 }
	 
	 public void setDataChanged(boolean value)
	 {
		 mDataChanged = value;
	 }
	 
	 public boolean isDataChanged()
	 {
		 return mDataChanged;
	 }
	 
	 public void setShowLine(boolean value)
	 {
		 mShowLine = value;
	 }
	 
	 public boolean isShowLine()
	 {
		 return mShowLine;
	 }
	 
	 public void setTimeout(boolean value)
	 {
		 mTimeout = value;
	 }
	 
	 /**
	  * Clearing the wait stops getUpdateState from returning the pause drawable, and the
	  * first-time flag is raised again.
	  */
	 public void setOpening()
	 {
		 mNextTradeTime = 0;
		 mFirstTime = true;
	 }
	 
	 public long getNextTradeMinutes()
	 {
		 // Integer division drops the remainder: 90000 ms gives 1 minute.
		 return mNextTradeTime / 60000;
	 }
	 
	 public long getNextTradeTime()
	 {
		 return mNextTradeTime;
	 }
	 
	 public String getSID()
	 {
		 return (mSID != null) ? mSID : "";
	 }
	 
	 public String getMID()
	 {
		 return (mMID != null) ? mMID : "";
	 }
	 
	 // 股票名稱
	 public String getName()
	 {
		 return (mName != null) ? mName : "";
	 }

	// 交易日期
	public String getDate()
	{
		return (mDate != null) ? mDate : "";
	}
	
	 // 成交時間
	 public String getTime()
	 {
		 String strTime = "";
		 
		 try
		 {
			 // Needs at least eight characters and keeps the first five, so "13:25:03" becomes
			 // "13:25"; a null or shorter time gives "".
			 if ((mTime != null) && (mTime.length() >= 8))
				 strTime = mTime.substring(0, 5);
		 }
		 catch (Exception e)
		 {
			 strTime = "";
		 }
		 
		 return strTime;
	 }
	 
	 public String getDateTime()
	 {
		 String strDateTime = "";
		 
		 try
		 {
			 // The date is read as YYYYMMDD, with characters 4–5 and 6–7 giving "MM/DD". The time
			 // is appended after a space, so a short date with a valid time yields a result that
			 // starts with a space.
			 if ((mDate != null) && (mDate.length() >= 8))
				 strDateTime = mDate.substring(4, 6) + "/" + mDate.substring(6, 8);
			
			 if ((mTime != null) && (mTime.length() >= 8))
					 strDateTime += " " + mTime.substring(0, 5);
		 }
		 catch (Exception e)
		 {
			 strDateTime = "";
		 }
		 
		 return strDateTime;
	 }
	 
	 // 成交價格
	 public String getPrice()
	 {
		 return (mPrice != null) ? mPrice : "";
	 }
	 
	 public float getPriceValue()
	 {
		 // Any other non-numeric text makes Float.parseFloat throw NumberFormatException, which
		 // propagates out of parseStk and parseAlert to their caller.
		 return ((mPrice != null) && !mPrice.equals("") && !mPrice.equals(NO_DATA)) ? Float.parseFloat(mPrice) : 0;
	 }
	 
	 // 昨日收盤
	 public String getPreClose()
	 {
		 return (mPreClose != null) ? mPreClose : "";
	 }
	 
	 public float getPreCloseValue()
	 {
		 return ((mPreClose != null) && !mPreClose.equals("") && !mPreClose.equals(NO_DATA)) ? Float.parseFloat(mPreClose) : 0;
	 }
	 
	 // 最高價
	 public String getTopPrice()
	 {
		 return (mTopPrice != null) ? mTopPrice : "";
	 }
	 
	 public float getTopPriceValue()
	 {
		 return ((mTopPrice != null) && !mTopPrice.equals("") && !mTopPrice.equals(NO_DATA)) ? Float.parseFloat(mTopPrice) : 0;
	 }
	 
	 // 最低價
	 public String getBotPrice()
	 {
		 return (mBotPrice != null) ? mBotPrice : "";
	 }
	 
	 public float getBotPriceValue()
	 {
		 return ((mBotPrice != null) && !mBotPrice.equals("") && !mBotPrice.equals(NO_DATA)) ? Float.parseFloat(mBotPrice) : 0;
	 }
	 
	 public String getChange()
	 {
		 String strChange = "0";
		 
		 // One leading non-digit character is dropped, whatever sign it was, and the sign is
		 // rebuilt from mChangeState. For example "-1.5" in state 2 becomes "1.5" and then "-1.5",
		 // while state 0 leaves the text unsigned. A null, empty or "-" value gives "0".
		 if ((mChange != null) && !mChange.equals("-") && !mChange.equals(""))
		 {
			 strChange = mChange;
			 
			 if (!Character.isDigit(strChange.charAt(0)))
				 strChange = strChange.substring(1);
			 
			 if ((mChangeState == 1) || (mChangeState == 3))
				 strChange = "+" + strChange;
			 else if ((mChangeState == 2) || (mChangeState == 4))
				 strChange = "-" + strChange;
		 }
		 
		 return strChange;
	 }
	 
	 public String getChangePercentWithParentheses()
	 {
		 String strChangePercent = getChangePercent();
		 
		 return "(" + strChangePercent + ")";
	 }
	 
	 public String getChangePercent()
	 {
		 String strChangePercent = "0%";
		 
		 // The leading non-digit is dropped and a trailing % is ensured, so "-1.23" becomes
		 // "1.23%". Unlike getChange, the result never carries a sign.
		 if ((mChangePercent != null) && !mChangePercent.equals("-") && !mChangePercent.equals(""))
		 {
			 strChangePercent = mChangePercent;
			 
			 if (!Character.isDigit(strChangePercent.charAt(0)))
				 strChangePercent = strChangePercent.substring(1);
			 
			 if (strChangePercent.charAt(strChangePercent.length() - 1) != '%')
				 strChangePercent += "%";
		 }
		 
		 return strChangePercent;
	 }
	 
	 public float getChangePercentValue()
	 {
		 float changeValue = 0;
		 
		 // The sign comes from mChangeState, not from the text: "+2.5%" becomes "2.5" and then
		 // 2.5, and it is negated to -2.5 in state 2 or 4. The same empty and "-" checks as
		 // getChangePercent apply.
		 if ((mChangePercent != null) && !mChangePercent.equals("-") && !mChangePercent.equals(""))
		 {
			 String strChangePercent = mChangePercent;
			 
			 if (!Character.isDigit(strChangePercent.charAt(0)))
				 strChangePercent = strChangePercent.substring(1);
			 
			 if (strChangePercent.charAt(strChangePercent.length() - 1) == '%')
				 strChangePercent = strChangePercent.substring(0, strChangePercent.length() - 1);
			 
			 changeValue = Float.parseFloat(strChangePercent);
			 
			 if ((mChangeState == 2) || (mChangeState == 4))
				 changeValue *= -1.0f;
		 }
		 
		 return changeValue;
	 }
	 
	 public int getChangeState()
	 {
		 int upDown = 0;
		 
		 // A zero price counts as even before any comparison. For example, price 10.5 over
		 // pre-close 10 gives 3 when the top is 10.5 and 1 when the top is 11. Exact float
		 // equality is used.
		 if ((mPriceValue == 0) || (mPriceValue == mPreCloseValue))
		 {
			 upDown = 0;
		 }
		 else if (mPriceValue > mPreCloseValue)
		 {
			 if (mPriceValue == mTopPriceValue)
				 upDown = 3;
			 else
				 upDown = 1;
		 }
		 else 
		 {
			 if (mPriceValue == mBotPriceValue)
				 upDown = 4;
			 else
				 upDown = 2;
		 }
		 
		 return upDown;
	 }
	 
	 public void setChartBitmap(Bitmap bitmap)
	 {
		 mChartBitmap = bitmap;
		 // The new timestamp restarts the two-minute chart age, and setting a bitmap also clears
		 // the timeout shown by getUpdateState.
		 mChartUpdateTime = System.currentTimeMillis();
		 mTimeout = false;
	 }
	 
	 public Bitmap getChartBitmap()
	 {
		 return mChartBitmap;
	 }
	 
	 public boolean isChartNeedChanged()
	 {
		 // 2 * 60 * 1000 = 120000 ms, so this is true when there is no bitmap or the last one is
		 // at least two minutes old.
		 return ((mChartBitmap == null) || (System.currentTimeMillis() >= mChartUpdateTime + (2 * 60 * 1000)));
	 }
	 
	 public int getNameColor()
	 {
		 return getNameColor(mTheme);
	 }

	 /** The text colour of a widget theme: 0 the white theme, else the black one. */
	 public static int getNameColor(int theme)
	 {
		 return (theme == 0) ? Text_Color_In_White : Text_Color_In_Black;
	 }
	 
	 public int getPriceColor(boolean isTaiwan)
	 {

		 boolean isRedUp;
		 
		 // The red-up flag comes from Config, per market: twStockColor when isTaiwan is true and
		 // intStockColor otherwise.
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		 
		 if (mTheme == 0)
		 {
			 switch (mChangeState)
			 {
				 case 1:
					 return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					 
				 case 2:
					 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
				 	 
				 case 3:
					 // In states 3 and 4, when WidgetHelper.isSDKVersionSupported() is true,
					 // Text_Color_In_Black is returned instead of the rise or fall colour;
					 // otherwise these states match states 1 and 2.
					 if (WidgetHelper.isSDKVersionSupported())
						 return Text_Color_In_Black;
					else
						 return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					
				 case 4:
					 if (WidgetHelper.isSDKVersionSupported())
						 return Text_Color_In_Black;
					 else
						 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
					 
				 // For state 0 this gives the same value as getNameColor(0).
				 default:
					 return Text_Color_In_White;
			 }
		 }
		 else
		 {
			 // This branch is the same as the mTheme 0 branch except for the state 0 default,
			 // Text_Color_In_Black, which equals getNameColor for any non-zero theme.
			 switch (mChangeState)
			 {
				 case 1:
					 return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					 
				 case 2:
					 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
					 
				 case 3:
					 if (WidgetHelper.isSDKVersionSupported())
						 return Text_Color_In_Black;
					else
						return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					 
				 case 4:
					 if (WidgetHelper.isSDKVersionSupported())
						 return Text_Color_In_Black;
					 else
						 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
					 
				 default:
					 return Text_Color_In_Black;
			 }
		 }
	 }
	 
	 public int getIndexPriceColor(boolean isTaiwan)
	 {
		 boolean isRedUp;
		 
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		
		 // Unlike getPriceColor, states 3 and 4 are treated exactly like 1 and 2, with no SDK
		 // check, and the darker index constants are used.
		 if (mTheme == 0)
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					return (isRedUp) ? Up_IndexColor_Red : Up_IndexColor_Green;
					 
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_IndexColor_Green : Down_IndexColor_Red;
					 
				 default:
					 return Text_Color_In_White;
			 }
		 }
		 else
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					 return (isRedUp) ? Up_IndexColor_Red : Up_IndexColor_Green;
					
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_IndexColor_Green : Down_IndexColor_Red;
					
				 default:
					 return Text_Color_In_Black;
			 }
		 }
	 }
	 
	 public int getChangeColor(boolean isTaiwan)
	 {
		 boolean isRedUp;
		 
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		 
		 // The same mapping as getIndexChangeColor, but with the plain Up_ and Down_ colour
		 // constants.
		 if (mTheme == 0)
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					 return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
					
				 default:
					 return Text_Color_In_White;
			 }
		 }
		 else
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					 return (isRedUp) ? Up_Color_Red : Up_Color_Green;
					
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_Color_Green : Down_Color_Red;
					
				 default:
					 return Text_Color_In_Black;
			 }
		 }
	 }

	 public int getIndexChangeColor(boolean isTaiwan)
	 {
		 boolean isRedUp;
		 
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		 
		 if (mTheme == 0)
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					 return (isRedUp) ? Up_IndexColor_Red : Up_IndexColor_Green;
				 
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_IndexColor_Green : Down_IndexColor_Red;
					
				 default:
					 return Text_Color_In_White;		
			 }
		 }
		 else
		 {
			 switch (mChangeState)
			 {
				 case 1:
				 case 3:
					 return (isRedUp) ? Up_IndexColor_Red : Up_IndexColor_Green;
					
				 case 2:
				 case 4:
					 return (isRedUp) ? Down_IndexColor_Green : Down_IndexColor_Red;
					
				 default:
					 return Text_Color_In_Black;			 
			 }
		 }
	 }
	 
	 public int getPriceBKColor(boolean isTaiwan)
	 {
		 // States 0, 1 and 2 leave 0, the same value as Cell_Color_Transparent; only states 3 and
		 // 4 get a cell colour. Both theme branches are identical.
		 int rtColor = 0;
		 
		 boolean isRedUp;
		 
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		 
		 if (mTheme == 0)
		 {
			 if (mChangeState == 3)
				 rtColor = (isRedUp) ? Up_Cell_Color_Red : Up_Cell_Color_Green;
			 else if (mChangeState == 4)
				 rtColor = (isRedUp) ? Down_Cell_Color_Green : Down_Cell_Color_Red;
		 }
		 else
		 {
			 if (mChangeState == 3)
				 rtColor = (isRedUp) ? Up_Cell_Color_Red : Up_Cell_Color_Green;
			 else if (mChangeState == 4)
				 rtColor = (isRedUp) ? Down_Cell_Color_Green : Down_Cell_Color_Red;
		 }
		 
		 return rtColor;
	 }
		 
	 public int getPriceArrow(boolean isTaiwan)
	 {
		 boolean isRedUp;
		 
		 if (isTaiwan) isRedUp = Config.twStockColor;
		 else isRedUp = Config.intStockColor;
		 
		 int rtId;
		 
		 // Only the change state and the red-up flag matter here; the theme is not consulted.
		 switch (mChangeState)
		 {
			 case 1:
			 case 3:
				 rtId = (isRedUp) ? Up_Arrow_Icon_Red : Up_Arrow_Icon_Green;
				 break;
					
			 case 2:
			 case 4:
				 rtId = (isRedUp) ? Down_Arrow_Icon_Green : Down_Arrow_Icon_Red;
				 break;
					
			 default:
				 rtId = Even_Icon;
				 break;
		 }
		 
		 return rtId;	
	 }
	 
	 public JSONObject getJsonObject()
	 {
		 return mJSONObject;
	 }
	 
	 public JSONWrapper getJson()
	 {
		 return mJSONWrapper;
	 }
	 
	 public boolean checkTradeTime(Context context)
	 {
		 return checkTradeTime(context, mUpdateTime);
	 }
	 
	 public boolean checkTradeTime(Context context, String updateTime)
	 {
		 boolean result = true;
		 // The WidgetMarketTT instance decides from sector, trade hour, trade date and update
		 // time. Outside trading its minute count is turned into milliseconds, for example 15 into
		 // 900000, and inside trading the wait is reset to 0.
		 WidgetMarketTT marketTT = WidgetMarketTT.getInstance(context);
		
		 if (!marketTT.isTradeTime(mSector, mTradeHour, mTradeDate, updateTime))
		 {
			 mNextTradeTime = marketTT.getNextTradeMinutes(mSector, mTradeHour, mTradeDate, updateTime) * 60 * 1000;
			 result = false;
		 }
		 else
		 {
			 mNextTradeTime = 0;
		 }
		 
		 return result;
	 }
	 
	 public String getTradeTimeInfo()
	 {
		 return getTradeTimeInfo(mUpdateTime);
	 }
	 
	 public String getTradeTimeInfo(String updateTime)
	 {
		 // Concatenating unset fields gives the text "null" rather than failing.
		 return "sid: " + mSID + " time: " + updateTime + " sector: " + mSector + " tradehour: " + mTradeHour + " tradedate: " + mTradeDate;
	 }
	 
	 public int getUpdateState()
	 {
		 // Precedence: timeout first, then manual refresh from Config, then a pending wait for
		 // trading, and reload otherwise.
		 if (mTimeout) 
		 {
			 return R.drawable.widget_state_error;
		 }
		 else
		 {
			 if (Config.widgetManualRefresh)
				 return R.drawable.widget_state_stop;
			 else if (mNextTradeTime > 0)
				 return R.drawable.widget_state_pause;
			 else
				 return R.drawable.widget_state_reload;
		 }
	 }
	 
	 public void parse(JSONObject json) throws Exception
	 {
		 // Reads the "time" and "stk" keys. If stk is null, parseStk stores the null wrapper and
		 // keeps every earlier field and flag.
		 mJSONObject = json;
		 mUpdateTime = JSONWrapper.getString(json, "time");
		 JSONWrapper stk = JSONWrapper.getJSONWrapper(json, "stk");
		 parseStk(stk);
	 }
	 
	 public void parseStk(JSONWrapper stk) throws Exception
	 {
		 mJSONWrapper = stk;
		 
		 if (stk != null)
		 {
			 // The previous time and price are kept so that the change test below can compare them
			 // with the new values.
			 String oldTime = mTime;
			 String oldPrice = mPrice;
			 
			 mSID = stk.getString(FIELD_SID);	
			 mMID = stk.getString(FIELD_MID);	
			 mName = stk.getString(FIELD_NAME);	
			 mDate = stk.getString(FIELD_DATE);	
			 mTime = stk.getString(FIELD_TIME);	
			 mPrice = stk.getString(FIELD_PRICE);	
			 mPreClose = stk.getString(FIELD_PRECLOSE);	
			 mTopPrice = stk.getString(FIELD_TOPPRICE);	
			 mBotPrice = stk.getString(FIELD_BOTPRICE);
			 mChange = stk.getString(FIELD_CHANGE);	
			 mChangePercent = stk.getString(FIELD_CHANGE_PERCENT);	
			 mSector = stk.getString(FIELD_SECTOR);
			 mTradeHour = stk.getString(FIELD_TRADE_HOUR);	
			 mTradeDate = stk.getString(FIELD_TRADE_DATE);
			 
			 // 數字
			 mPriceValue = getPriceValue();
			 mPreCloseValue = getPreCloseValue();
			 mTopPriceValue = getTopPriceValue();
			 mBotPriceValue = getBotPriceValue();
			 // This must follow the float assignments above, because getChangeState reads the
			 // cached floats rather than the strings.
			 mChangeState = getChangeState();
			 
			 // Any null on either side counts as a change, so the first parse after construction
			 // always marks the data as changed.
			 if ((oldTime == null) || (mTime == null) || !oldTime.equals(mTime) || (oldPrice == null) || (mPrice == null) || !oldPrice.equals(mPrice))
			 {
				 mDataChanged = true;
				 mShowLine = true;
			 }
			 else
			 {
				 mDataChanged = false;
				 mShowLine = false;
			 }
			 
			 mFirstTime = false;
			 mTimeout = false;
		 }
	 }
	 
	 public void parseAlert(JSONWrapper stk) throws Exception
	 {
		 mJSONWrapper = stk;
		 
		 if (stk != null)
		 {
			 // Top and bottom prices are not read here. mTopPriceValue and mBotPriceValue keep the
			 // values from the last parseStk (0 if none), and getChangeState compares them when
			 // choosing states 3 and 4.
			 String oldTime = mTime;
			 String oldPrice = mPrice;
			 
			 mSID = stk.getString(FIELD_SID);	
			 mMID = stk.getString(FIELD_MID);	
			 mName = stk.getString(FIELD_NAME);	
			 mDate = stk.getString(FIELD_DATE);	
			 mTime = stk.getString(FIELD_TIME);	
			 mPrice = stk.getString(FIELD_PRICE);	
			 mPreClose = stk.getString(FIELD_PRECLOSE);	
			 mChange = stk.getString(FIELD_CHANGE);	
			 mChangePercent = stk.getString(FIELD_CHANGE_PERCENT);	
			 mSector = stk.getString(FIELD_SECTOR);
			 mTradeHour = stk.getString(FIELD_TRADE_HOUR);	
			 mTradeDate = stk.getString(FIELD_TRADE_DATE);
			 
			 // 數字
			 mPriceValue = getPriceValue();
			 mPreCloseValue = getPreCloseValue();
			 mChangeState = getChangeState();
			 
			 if ((oldTime == null) || (mTime == null) || !oldTime.equals(mTime) || (oldPrice == null) || (mPrice == null) || !oldPrice.equals(mPrice))
			 {
				 // mShowLine is left as it was; only the data-changed flag follows the time and
				 // price comparison.
				 mDataChanged = true;
			 }
			 else
			 {
				 mDataChanged = false;
			 }
			 
			 mFirstTime = false;
			 mTimeout = false;
		 }
	 }
}
