/*
 * Static helpers for a custom group list of STKItem rows. sortItems picks a comparator by column
 * number and sorts the array, delegating to compareString or compareDouble; both take an asc flag
 * and swap their operands for descending order. changeAsc and getAscString read and update the
 * sort column and direction held by a FinanceList7V2.CustomAdapter, and the flag changeAsc returns
 * can be passed straight to sortItems. copyItems gives a separate array to reorder so the source
 * order survives, and createItemDivider inflates a divider row.
 */
package com.drateto.finance.customlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.finance.FinanceList7V2;
import com.drateto.finance.STKItem;
import com.obreza.R;

import java.util.Arrays;
import java.util.Comparator;

public class CustomGroupListUtil {

	/**
	 * Inflates without attaching (attachToRoot false); parent only supplies layout params, so the
	 * caller must add the returned view itself.
	 */
	public static View createItemDivider(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.finance_list_divider,parent, false);
	}

	/**
	 * Shallow copy: a new array holding the same STKItem references, so sorting the copy leaves
	 * the source order alone, but edits to an item show through both arrays.
	 */
	public static STKItem[] copyItems(STKItem[] items) {
		STKItem[] copy = new STKItem[items.length];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = items[i];
		}
		return copy;
	}

	/**
	 * Makes each value negative when its up/down flag is "/" or "-", then compares numerically.
	 * For example, flag "-" with "1.20" becomes "-1.20" and sorts below an item with any other
	 * flag and "0.50". Flag and value are passed per item so the sign stays paired with its own
	 * value.
	 */
	private static int compareSTKItemTagDouble(String upDnFlag1, String object1, String upDnFlag2, String object2,final boolean asc) {
		String number1 = object1;
		String number2 = object2;
		if (upDnFlag1 != null && (upDnFlag1.equals("/") || upDnFlag1.equals("-"))) {
			number1 = "-" + number1;
		}
		if (upDnFlag2 != null && (upDnFlag2.equals("/") || upDnFlag2.equals("-"))) {
			number2 = "-" + number2;
		}
		return compareDouble(number1, number2,asc);
	}
	
	/**
	 * 排序
	 * @param items 商品陣列
	 * @param col 欲排序欄別
	 * @param asc true:由小排到大,false:由大排到小
	 */
	public static STKItem[] sortItems(STKItem[] items,int col,final boolean asc) {
		// No copy is made: the given array is sorted in place and the same reference returned; a
		// col with no branch below leaves the array unchanged.
		STKItem[] sourceData = items;
		if(col == 0){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareString(object1.name,object2.name,asc);
				}
			});
		}else if(col == 4){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.deal, object2.deal, asc);
				}
			});
		}else if(col == 8){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					// The sign comes from upDnFlag, so unsigned upDnPrice values still put falls
					// below rises; col 17 does the same with range.
					return compareSTKItemTagDouble(object1.upDnFlag, object1.upDnPrice,object2.upDnFlag,object2.upDnPrice,asc);
				}
			});
		}else if(col == 17){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareSTKItemTagDouble(object1.upDnFlag, object1.range,object2.upDnFlag,object2.range,asc);
				}
			});
		}else if(col == 16){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.flap, object2.flap,asc);
				}
			});
		}else if(col == 7){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.volum, object2.volum,asc);
				}
			});
		}else if(col == 9){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.open, object2.open,asc);
				}
			});
		}else if(col == 5){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.hi, object2.hi,asc);
				}
			});
		}else if(col == 6){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.low, object2.low,asc);
				}
			});
		}else if(col == 1){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					// Times are compared as "hh:mm:ss" text, not as numbers, which orders
					// correctly when each part has two digits, e.g. "09:30:00" before "13:05:00".
					return compareString(combineDate(object1), combineDate(object2),asc);
				}
			});
		}else if(col == 3){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.buy, object2.buy,asc);
				}
			});
		}else if(col == 2){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.sell, object2.sell,asc);
				}
			});
		}else if(col == 12){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.startDay, object2.startDay,asc);
				}
			});
		}else if(col == 10){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.cBVolum, object2.cBVolum,asc);
				}
			});
		}else if(col == 11){
			Arrays.sort(sourceData, new Comparator<STKItem>() {
				@Override
				public int compare(STKItem object1, STKItem object2) {
					return compareDouble(object1.cSVolum, object2.cSVolum,asc);
				}
			});
		}
		return sourceData;
	}
	
	/**
	 * A missing hour, minute or second becomes "00", so an item with no time reads "00:00:00" and
	 * sorts among the earliest times.
	 */
	public static String combineDate(STKItem item) {
		StringBuffer time = new StringBuffer();
		time.append(item.hour == null ? "00" : item.hour);
		time.append(":");
		time.append(item.minute == null ? "00" : item.minute);
		time.append(":");
		time.append(item.second == null ? "00" : item.second);
		return time.toString();
	}
	
	/**
	 * 比較String大小
	 * @param s1
	 * @param s2
	 * @param asc true:由小排到大,false:由大排到小
	 */
	public static int compareString(String s1, String s2,boolean asc) {
		// Null counts as the empty string, so null values sort before every non-empty string when
		// asc is true and after them otherwise.
		int returnValue = 0;
		try {
			String o1 = s1 == null ? "" : s1;
			String o2 = s2 == null ? "" : s2;
			if (asc) {
				returnValue = o1.compareTo(o2);
			} else {
				returnValue = o2.compareTo(o1);
			}
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * 比較double大小
	 * @param s1
	 * @param s2
	 * @param asc true:由小排到大,false:由大排到小
	 */
	public static int compareDouble(String s1, String s2, boolean asc) {
		// A null or unparseable string throws inside its own inner try and is left at 0.0, so such
		// rows sort among real zeros rather than breaking Arrays.sort.
		try {
			Double o1 = 0.0;
			try {
				// Percent signs are stripped first, so "-3.5%" compares as -3.5.
				o1 = Double.parseDouble(s1.replace("%", ""));
			} catch (Exception e) {
			}
			Double o2 = 0.0;
			try {
				o2 = Double.parseDouble(s2.replace("%", ""));
			} catch (Exception e) {
			}
			// Descending order swaps the operands instead of negating the result.
			if (asc) {
				return o1.compareTo(o2);
			} else {
				return o2.compareTo(o1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 改變Ascending旗標
	 * @param adapter adapter
	 * @param col 改變的col
	 * @return
	 */
	public static boolean changeAsc(FinanceList7V2.CustomAdapter adapter,int col){
		// Choosing the current column again flips the direction; a new column always starts
		// ascending. For example, col 4 while sorted ascending by col 4 turns descending, and then
		// col 7 gives col 7 ascending.
		if(adapter.getSortingCol() == col){
			adapter.setAscending(!adapter.isAscending());
		}else{
			adapter.setSortingCol(col);
			adapter.setAscending(true);
		}
		return adapter.isAscending();
	}
	
	/**
	 * 取得Ascending文字
	 * @param adapter adapter
	 * @param col 判斷的col
	 * @return
	 */
	public static String getAscString(FinanceList7V2.CustomAdapter adapter,int col){
		// Only the column currently sorted gets an arrow (▲ ascending, ▼ descending); every other
		// column gets an empty string, so its header shows no marker.
		String ascString = "";
		if (adapter.getSortingCol() == col) {
			ascString = adapter.isAscending() ? "▲" : "▼";
		}
		return ascString;
	}
}
