/*
 * Averages three moving averages of closing prices into a single line. setAnalysisCycle sets the
 * three periods (3, 12, 24 by default, regardless of mode) and must run before calculate, which
 * fills row 0 of data_value. getSearchTickBarInfo labels that value with the three periods joined
 * by plus signs and pads two unused slots with "NO".
 */
package com.drateto.finance.td.formula;

import com.drateto.finance.td.DiagramData;
import com.drateto.finance.td.IFormula;

import java.lang.reflect.Array;

public class BBI implements IFormula
{
	private DiagramData data;

	private double[][] data_value;

	private int[] cycle;

	public BBI()
	{
	}

	public String getName()
	{
		return "BBI";
	}

	public void setData(DiagramData data)
	{
		this.data = data;
	}

	public DiagramData getData()
	{
		return data;
	}

	public void setAnalysisCycle(int mode, int[] cycle)
	{
		if (cycle == null)
		{
			this.cycle = new int[]{3, 12, 24};
		}
		else
			this.cycle = cycle;
	}

	public int[] getAnalysisCycle()
	{
		return this.cycle;
	}

	public int getDiagramLimitMode()
	{
		return 0;
	}

	public int getLineCount()
	{
		return 1;
	}

	public double[][] getResult(int line)
	{
		return this.data_value;

	}

	public String[] getSearchTickBarInfo(int index)
	{
		String[] ret = new String[3];
		StringBuffer s = new StringBuffer();

		s.append(cycle[0]).append("+").append(cycle[1]).append("+").append(cycle[2]);
		s.append(":").append(String.format("%1.3f", data_value[0][index]));
		ret[0] = s.toString();
		ret[1] = "NO";
		ret[2] = "NO";

		return ret;
	}

	public boolean calculate()
	{
		try
		{
			this.data_value = (double[][]) Array.newInstance(double.class, new int[]{1, data.count});
			double[] calMa = new double[3];
			int i;

			// 從最短的週期開始計算
			i = Math.min(cycle[0], Math.min(cycle[1], cycle[2]));

			for (; i < data.count; i++)
			{
				calMa[0] = 0;
				calMa[1] = 0;
				calMa[2] = 0;

				// cycle[0]的值一定要比0大, 否則就抓不到資料
				if ((cycle[0] > 0) && (i >= cycle[0]))
				{
					// Each window covers the bars before i, from i - 1 back to i - period, so the
					// bar at i itself is not included.
					for (int j = i - 1; j >= (i - cycle[0]); j--)
					{
						calMa[0] += data.close[j];
					}
					calMa[0] /= cycle[0];
				}

				if ((cycle[1] > 0) && (i >= cycle[1]))
				{
					for (int j = i - 1; j >= (i - cycle[1]); j--)
					{
						calMa[1] += data.close[j];
					}
					calMa[1] /= cycle[1];
				}

				if ((cycle[2] > 0) && (i >= cycle[2]))
				{
					for (int j = i - 1; j >= (i - cycle[2]); j--)
					{
						calMa[2] += data.close[j];
					}
					calMa[2] /= cycle[2];
				}

				// A period that exceeds i leaves its average at 0, and that 0 still takes part in
				// the division by 3. Example: averages of 10, 11 and 12 give 11.
				data_value[0][i] = (calMa[0] + calMa[1] + calMa[2]) / 3;
			}

			return true;
		} 
		catch (Exception e)
		{
			return false;
		}
	}
	
	public String format(double value)
	{
		return (value == 0) ? "0" : (value - (int) value == 0) ? Integer.toString((int) value) : String.format("%1.3f", value);
	}
}
