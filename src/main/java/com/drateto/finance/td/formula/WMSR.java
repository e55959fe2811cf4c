/*
 * Computes the Williams %R oscillator over one period, plus a second curve derived from it, and
 * stores both in a 2 x count array once setData and setAnalysisCycle have run. Only the first
 * period in cycle is used. getLineCount reports one line, while getResult and getSearchTickBarInfo
 * expose both rows.
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

/** 威廉指標(Williams)
 * 計算方式:-100 * (Hn - Ct) / (Hn - Ln)
 * Hn:n期中最高價, Ln:n期中最低價, Ct:當期收盤價
 * 第二條線為 -1 * (100 + 第一條線)
 * **/

public class WMSR implements IFormula {
    private DiagramData data;
    private int[] cycle;
    private double[][] value;

    public String getName() {
        return "WMSR";
    }

    public void setData(DiagramData data) {
        this.data = data;
    }

    public DiagramData getData() {
        return this.data;
    }

    public void setAnalysisCycle(int dataType, int[] para) {
        // null selects a 9-bar period; dataType is ignored.
        if (para == null)
            cycle = new int[]{9};
        else
            cycle = para;
    }

    public int getLineCount() {
        return 1;
    }

    public int[] getAnalysisCycle() {
        return cycle;
    }

    public int getDiagramLimitMode() {
        return 1;
    }

    public double[][] getResult(int dataType) {
        return value;
    }

    public String[] getSearchTickBarInfo(int idx) {
        // Returns three entries; the third is the literal text NO.
        String[] s = new String[3];
        s[0] = cycle[0] + ":" + String.format("%1.3f", value[0][idx]);
		s[1] = "TW:" + String.format("%1.3f", value[1][idx]);
        s[2] = "NO";
        return s;
    }

    public boolean calculate() {
        boolean ret = false;
        double scopeMax, scopeMin;
        try {
            int startIdx = cycle[0] - 1;
            value = new double[2][data.count];
            for (int i = startIdx; i < data.count; i++) {
                scopeMax = 0;
                // The max starts at 0 and the min at Double.MAX_VALUE, which relies on prices not
                // being negative.
                scopeMin = Double.MAX_VALUE;
                // Window is bar i and the cycle[0] - 1 bars before it; starting i at cycle[0] - 1
                // keeps i - p from dropping below 0.
                for (int p = 0; p < cycle[0]; p++) {
                    if (data.hi[i - p] > scopeMax)
                        scopeMax = data.hi[i - p];
                    if (data.low[i - p] < scopeMin)
                        scopeMin = data.low[i - p];
                }
                // A flat window would divide by zero, so both values stay 0 there. Example: high
                // 20, low 10, close 18 gives -100 * 2 / 10 = -20, and the second line gives -1 *
                // (100 - 20) = -80.
                if (scopeMax != scopeMin) {
                    value[0][i] = -100 * (scopeMax - data.close[i]) / (scopeMax - scopeMin);
					value[1][i] = -1 * (100 + value[0][i]);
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
        if ((int) val - val == 0)
            return Integer.toString((int) val);

        return String.format("%1.3f", val);
    }
}
