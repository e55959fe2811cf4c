/*
 * Computes the volume ratio for three look-back periods over a shared DiagramData series and hands
 * the three curves to chart code through the IFormula methods. setData and setAnalysisCycle must
 * come before calculate, which fills a 3 x count array that getResult, getSearchTickBarInfo and
 * format then read. Each point compares each bar after the first in its window with the bar before
 * it and adds that bar's volume to a rising, falling or unchanged total.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

/** 成交量比率 (以成交張數大小來判斷超買或超賣), 共三條曲線
 * 計算方式:(上漲日成交量 + 平盤成交量之一半) * 100 / (下跌日成交量 + 平盤成交量之一半)
 * **/

public class VR implements IFormula {
    private DiagramData data;
    /**
     * Window lengths, one per curve; the array given to setAnalysisCycle is stored by reference
     * rather than copied.
     */
    private int[] cycle;
    /**
     * Indexed [curve][bar]; bars before a curve's first full window stay 0, as do windows with no
     * falling or unchanged volume.
     */
    private double[][] value;

    public String getName() {
        return "VR";
    }

    public void setData(DiagramData data) {
        this.data = data;
    }

    public DiagramData getData() {
        return this.data;
    }

    /**
     * dataType is ignored; null selects periods 10, 15 and 25.
     */
    public void setAnalysisCycle(int dataType, int[] para) {
        if (para == null)
            cycle = new int[]{10, 15, 25};
        else
            cycle = para;
    }

    public int getLineCount() {
        return 3;
    }

    public int[] getAnalysisCycle() {
        return cycle;
    }

    public int getDiagramLimitMode() {
        return 0;
    }

    /**
     * Returns the same array for any dataType, or null before the first successful calculate.
     */
    public double[][] getResult(int dataType) {
        return value;
    }

    public String[] getSearchTickBarInfo(int idx) {
        String[] s = new String[3];
        // idx must be below data.count and calculate must have run, or this throws; each entry
        // reads like 10:150.000%.
        s[0] = cycle[0] + ":" + String.format("%1.3f", value[0][idx]) +"%";
        s[1] = cycle[1] + ":" + String.format("%1.3f", value[1][idx]) +"%";
        s[2] = cycle[2] + ":" + String.format("%1.3f", value[2][idx]) +"%";
        return s;
    }

    public boolean calculate() {
        boolean ret = false;
        try {
            // Any exception, such as missing data or cycle or a window longer than the series,
            // ends the pass and makes calculate return false.
            value = new double[3][data.count];
            double up=0, same=0, down=0;
            int startIdx;
            for (int i = 0; i < getLineCount(); i++) {
                // Index of the first bar with a full window; a period of 1 gives 0, and this pass
                // skips it.
                startIdx = cycle[i] - 1;
                if (startIdx > 0) {
                    up = 0;
                    same = 0;
                    down = 0;
                    for (int s = startIdx; s < data.count; s++) {
                        // each bar sums its own window
                        up = 0;
                        same = 0;
                        down = 0;
                        for (int p = 0; p < cycle[i]; p++) {
                            // Bar 0 has no earlier close to compare with, so it never counts; with
                            // period 10 at s = 9 only nine bars are classified.
                            if ((s - p) > 0) {
                                if (data.close[s - p] > data.close[s - p - 1]) {
                                    up = up + data.volume[s - p];
                                } else if (data.close[s - p] < data.close[s - p - 1]) {
                                    down = down + data.volume[s - p];
                                } else {
                                    same = same + data.volume[s - p];
                                }
                            }
                        }
                        // Guards the division: with only rising volume the denominator would be 0,
                        // so the point stays 0. Example: up 300, same 200, down 100 gives (300 +
                        // 100) * 100 / (100 + 100) = 200.
                        if (down > 0 || same > 0) {
                            value[i][s] = ((up + same / 2) * 100) / (down + same / 2);
                        }
                    }
                }
            }
            // Second pass walks bars from the first curve's start and, for each curve whose window
            // fits (s >= cycle[i] - 1, which includes a period of 1), sums the window again and
            // writes the ratio over the first pass's value.
            startIdx = cycle[0] - 1;
            for (int s = startIdx; s < data.count; s++) {
                for (int i = 0; i < 3; i++) {
                    if (s > cycle[i] - 2) {
                        up = 0;
                        same = 0;
                        down = 0;
                        for (int p = 0; p < cycle[i]; p++) {
                            if ((s - p) > 0) {
                                if (data.close[s - p] > data.close[s - p - 1]) {
                                    up = up + data.volume[s - p];
                                } else if (data.close[s - p] < data.close[s - p - 1]) {
                                    down = down + data.volume[s - p];
                                } else {
                                    same = same + data.volume[s - p];
                                }
                            }
                        }
                        if (down > 0 || same > 0) {
                            value[i][s] = ((up + same / 2) * 100) / (down + same / 2);
                        }
                    }
                }
            }
            ret = true;
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    public String format(double val) {
        if (val == 0)
            return "0";
        // Whole numbers print without decimals, so 200.0 shows as 200; others keep three places.
        if ((int) val - val == 0)
            return Integer.toString((int) val);

        return String.format("%1.3f", val);
    }
}
