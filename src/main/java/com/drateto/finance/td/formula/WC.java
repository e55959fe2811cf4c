/*
 * Computes a single weighted-close series, in which the close counts twice against the high and
 * low, from the bars given to setData. calculate must run before getResult or getSearchTickBarInfo
 * read the array.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

/** 加權平均收盤價 (個股) 
 * 計算方式:(收盤價 * 2 + 最高價 + 最低價) / 4
 * **/

public class WC implements IFormula {
    private DiagramData data;
    private double[][] value;

    public String getName() {
        return "WC";
    }

    public void setData(DiagramData data) {
        this.data = data;
    }

    public DiagramData getData() {
        return this.data;
    }

    /**
     * Takes no period; input is ignored and getAnalysisCycle returns null.
     */
    public void setAnalysisCycle(int dataType, int[] para) {
    }

    public int[] getAnalysisCycle() {
        return null;
    }

    public int getDiagramLimitMode() {
        return 0;
    }

    public int getLineCount() {
        return 1;
    }

    public double[][] getResult(int dataType) {
        return value;
    }

    public String[] getSearchTickBarInfo(int idx) {
        String[] s = new String[1];
        s[0] = "WC:" + String.format("%1.2f", value[0][idx]);
        return s;
    }

    public boolean calculate() {
        boolean ret = false;
        // Missing data ends in an exception, and calculate then returns false.
        try {
            value = new double[1][data.count];
            for (int i = 0; i < data.count; i++) {
                // Example: close 10, high 12, low 8 gives (20 + 12 + 8) / 4 = 10.
                value[0][i] = (2 * data.close[i] + data.hi[i] + data.low[i]) / 4;
            }
            ret = true;
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Same rules as the other formulas, but with two decimal places.
     */
    public String format(double val) {
        if (val == 0)
            return "0";
        if ((int) val - val == 0)
            return Integer.toString((int) val);

        return String.format("%1.2f", val);
    }
}
