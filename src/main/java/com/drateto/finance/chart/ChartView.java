/*
 * Draws a chart made of stacked layers, with an optional value bar row on top, a plot area, a time
 * scale row below the plot and a value scale column on its left or right. Styled attributes and
 * setters fill the paddings, sizes and visibility flags. layout() turns these into four Layout
 * boxes and then calls calculateTimeScale(), which clamps the shared TimeScale window and lets
 * each layer measure the shared ValueScale. onDraw() paints each box in turn, translating and
 * clipping the canvas and handing the same layout, time scale and value scale to every layer. Data
 * arrives through onDataInit() and onDataChange(), and calculateDataIndex() and
 * calculateMoveIndex() map screen x positions back to data indexes.
 */
package com.drateto.finance.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.drateto.finance.chart.data.Section;
import com.drateto.finance.chart.data.TimeLine;
import com.drateto.finance.chart.formula.RtFormula;
import com.drateto.finance.chart.formula.TechFormula;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChartView extends View
{
	/**
	 * Unit labels picked by data.getIntervalType() in onDraw(), so that type must lie in 0..3 to
	 * index this array.
	 */
	private static final String[] DURATION =
		{
			"時", "日", "月", "年"
		};
	
	/**
	 * Default patterns for the selected time label, indexed by the same interval type as DURATION;
	 * the first two entries are alike.
	 */
	private static final SimpleDateFormat[] FORMAT =
		{
			new SimpleDateFormat("MM/dd HH:mm"),
			new SimpleDateFormat("MM/dd HH:mm"),
			new SimpleDateFormat("yyyy/MM/dd"),
			new SimpleDateFormat("yyyy/MM")
		};

	/**
	 * Callbacks to the host: onEvent receives EVENT_SIZE_CHANGED from onSizeChanged(), and
	 * onExtendValueScale receives a value scale width that setDiagramTextSize() measured as wider
	 * than widthValueScale.
	 */
	public interface ChartViewListener
	{
		public static final int EVENT_SIZE_CHANGED = 0;
		public void onEvent(int event);
		public void onExtendValueScale(int widthNew);
	}
	
	/**
	 * Drawing options. borderWidth is taken off every side of the chart box in layout() and drawn
	 * as four frame strips in onDraw(). scaleLines is passed to formula layers when they are
	 * added.
	 */
	public class Params
	{
		public int borderWidth;
		public int lineWidth;
		public int scaleLines;
		public boolean timeLineVisibility;
		public boolean timeUnitVisibility;
		
		public Params()
		{
			borderWidth = 0;
			lineWidth = 0;
			scaleLines = 0;
			timeLineVisibility = true;
			timeUnitVisibility = false;
		}
	}

	/**
	 * layout() and onDraw() test only for ALIGN_RIGHT, so any other value places the value scale
	 * on the left.
	 */
	private static final int ALIGN_LEFT = 3;
	private static final int ALIGN_RIGHT = 5;
	
	private ChartData data;
	
	private Drawable chartBackground;
	private Drawable valueScaleBackground;
	private Drawable timeScaleBackground;
	private int diagramTextSize;
	
	/**
	 * Layers draw in list order, so later layers paint over earlier ones; layersAdv holds the
	 * TechFormula layers that report adv values, and onDrawValueBar() reads only its first entry.
	 */
	private ArrayList<Layer> layers;
	private ArrayList<Layer> layersAdv;
	
	private Layout layoutChart;
	private Layout layoutTimeScale;
	private Layout layoutValueBar;
	private Layout layoutValueScale;
	private int lineColor;
	
	private ChartViewListener listener;
	
	private Paint paint;
	private Params params;
	
	/**
	 * Height of one text row at diagramTextSize, used for both the value bar row and the time
	 * scale row.
	 */
	private int rowHeight;
	/**
	 * When this is null, time labels are built from the interval type instead of a pattern.
	 */
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat timeFormatSelect;
	
	private TimeScale timeScale;
	private ValueScale valueScale;
	private int valueScaleAlign;
	/**
	 * With 0, layout() asks the first layer for the value scale width; any other value is used as
	 * the width as it stands.
	 */
	public int widthValueScale = 0;
	
	public ChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, 0);
		
		// Every field is set before the setters below run, since most setters call layout(), which
		// reads all four Layout boxes and params.
		chartBackground = null;
		valueScaleBackground = null;
		timeScaleBackground = null;
		diagramTextSize = 0;
		
		layers = new ArrayList<Layer>();
		layersAdv = new ArrayList<Layer>();
		
		layoutChart = new Layout();
		layoutTimeScale = new Layout();
		layoutValueBar = new Layout();
		layoutValueScale = new Layout();
		lineColor = 0xFF3A3A3A;
		
		listener = null;
		
		paint = new Paint();
		params = new Params();

		rowHeight = 0;
		timeFormat = null;
		timeFormatSelect = null;
		
		timeScale = new TimeScale();
		valueScale = new ValueScale();
		valueScaleAlign = ALIGN_RIGHT;
		
		// In the layout editor fixed values are used and no styled attributes are read.
		if (isInEditMode())
		{
			setChartBackground(null);
			setTimeScaleBackground(null);
			setLineColor(0xFF3A3A3A);
			setDiagramTextSize(10);
			setUnitWidth(4);
			setBorderWidth(2);
			setLineWidth(1);
			setScaleLines(3);
			setVisibility(false, false, false);
			setTimeLineVisibility(true);
			setTimeUnitVisibility(false);
			setValueScaleAlign(ALIGN_RIGHT);
			setTimeFormat(null);
		}
		else
		{
			// Setters that end in layout() run here before the view has a size, so those passes
			// work with zero width and height until onSizeChanged() or onLayout() runs layout()
			// again.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView, 0, defStyle);

			setChartBackground(a.getDrawable(R.styleable.ChartView_ChartBackground));
			setValueScaleBackground(a.getDrawable(R.styleable.ChartView_ValueScaleBackground));
			setTimeScaleBackground(a.getDrawable(R.styleable.ChartView_TimeScaleBackground));
			setLineColor(a.getColor(R.styleable.ChartView_LineColor, 0xFF3A3A3A));
			setDiagramTextSize(a.getDimensionPixelSize(R.styleable.ChartView_DiagramTextSize, 26));
			setUnitWidth(a.getDimensionPixelSize(R.styleable.ChartView_UnitWidth, 10));
			setBorderWidth(a.getDimensionPixelSize(R.styleable.ChartView_BorderWidth, 0));
			setLineWidth(a.getDimensionPixelSize(R.styleable.ChartView_LineWidth, 1));
			setScaleLines(a.getInt(R.styleable.ChartView_ScaleLines, 3));
			setValueScaleAlign(a.getInt(R.styleable.ChartView_ValueScaleAlign, ALIGN_RIGHT));
			setTimeFormat(a.getString(R.styleable.ChartView_TimeFormat));
			setTimeFormatSelect(a.getString(R.styleable.ChartView_TimeFormatSelect));
			setVisibility(
				a.getBoolean(R.styleable.ChartView_ValueBarVisibility, false),
				a.getBoolean(R.styleable.ChartView_TimeScaleVisibility, false),
				a.getBoolean(R.styleable.ChartView_ValueScaleVisibility, false));
			setTimeLineVisibility(a.getBoolean(R.styleable.ChartView_TimeLineVisibility, true));
			setTimeUnitVisibility(a.getBoolean(R.styleable.ChartView_TimeUnitVisibility, false));
			
			// Each side falls back to PaddingChart when its own attribute is absent, so that one
			// attribute pads all four sides.
			int paddingChart = a.getDimensionPixelSize(R.styleable.ChartView_PaddingChart, 0);
			int paddingChartTop = a.getDimensionPixelSize(R.styleable.ChartView_PaddingChartTop, paddingChart);
			int paddingChartBottom = a.getDimensionPixelSize(R.styleable.ChartView_PaddingChartBottom, paddingChart);
			int paddingChartLeft = a.getDimensionPixelSize(R.styleable.ChartView_PaddingChartLeft, paddingChart);
			int paddingChartRight = a.getDimensionPixelSize(R.styleable.ChartView_PaddingChartRight, paddingChart);
			setPaddingChart(paddingChartTop, paddingChartBottom, paddingChartLeft, paddingChartRight);
			
			int paddingScaleLeft = a.getDimensionPixelSize(R.styleable.ChartView_PaddingScaleLeft, 0);
			int paddingScaleRight = a.getDimensionPixelSize(R.styleable.ChartView_PaddingScaleRight, 0);
			setPaddingScale(paddingScaleLeft, paddingScaleRight);
			
			int paddingTimeTop = a.getDimensionPixelSize(R.styleable.ChartView_PaddingTimeTop, 0);
			int paddingTimeBottom = a.getDimensionPixelSize(R.styleable.ChartView_PaddingTimeBottom, 0);
			setPaddingTime(paddingTimeTop, paddingTimeBottom);
		
			a.recycle();
		}
		
	}
	
	public ChartView(Context context, AttributeSet attrs)
	{
		// Uses style_chart_view as the default style resource for the attribute lookup.
		this(context, attrs, R.style.style_chart_view);
	}
	
	public ChartView(Context context)
	{
		this(context, null);
	}

	/**
	 * Appends a layer and gives it the current text size; formula layers also get scaleLines, and
	 * a TechFormula with adv values joins layersAdv for the value bar. A layer added after data is
	 * set is initialised with it at once. Neither layout nor redraw is triggered here.
	 */
	public void addLayer(Layer layer)
	{
		if (layer != null)
		{
			layers.add(layer);
			
			layer.setDiagramTextSize(diagramTextSize);
			
			if (layer instanceof RtFormula)
			{
				RtFormula formula = (RtFormula)layer;
				formula.setScaleLines(params.scaleLines);
			}
			
			if (layer instanceof TechFormula)
			{
				TechFormula formula = (TechFormula)layer;
				formula.setScaleLines(params.scaleLines);
				
				if (formula.getAdvCount() > 0)
					layersAdv.add(formula);
			}
			
			if (this.data != null)
				layer.onDataInit(this.data);
		}
	}
	
	/**
	 * Maps a screen x to a data index: x is moved into the plot area, clamped to its width and
	 * divided by the unit width, counting from the first visible index, with section gaps taken
	 * into account. When no section holds the computed index, the nearest section edge found is
	 * kept, and data.findNearDataIndex() makes the final choice. y is not used, and -1 comes back
	 * without data.
	 */
	public int calculateDataIndex(float x, float y)
	{
		if (data == null)
			return -1;
		
		// getUnitWith() gives the fitted width when timeScale.unitWidth is 0, so this mapping also
		// works in fit-all mode.
		double unitWidth = getUnitWith();
		
		x -= layoutChart.left;
		
		if (x < 0)
			x = 0;
		
		if (x > layoutChart.width)
			x = layoutChart.width;
		
		Section section = null;
		Section section_last = null;
		
		int index = -1;
		float shift = 0;
		for (int i = 0; i < data.getSectionSize(); i++)
		{
			section = data.getSection(i);
			
			// As in the drawing, only a gap after a section on show counts.
			if (section_last != null && timeScale.indexStart <= section_last.index_end)
			{
				// Each earlier section on show adds its skipped index gap, less the drawn split,
				// so a screen x past a gap still maps to the right index. With unitWidth 10, a
				// section ending at 99, the next starting at 120 and a split of 5, shift grows by
				// (120 - 99) * 10 - 5 = 205.
				shift += (section.index_start - section_last.index_end) * unitWidth - data.getSectionSplit();
			}
			
			// Example: indexStart 150, x 57, shift 0 and unitWidth 10 give 150 + 5 = 155.
			int index_tmp = timeScale.indexStart + (int)((x + shift) / unitWidth);
			if (section.isInsideIndex(index_tmp))
			{
				index = index_tmp;
				break;
			}
			
			// On a miss, this section's start or end replaces the candidate when it lies closer
			// than the candidate; the candidate starts as -1.
			int index_dis = Math.abs(index_tmp - index);
			
			if (index_dis > Math.abs(index_tmp - section.index_start))
				index = section.index_start;
			
			if (index_dis > Math.abs(index_tmp - section.index_end))
				index = section.index_end;
			
			section_last = section;
		}
		
		index = data.findNearDataIndex(index);
		
		return index;
	}
	
	/**
	 * Maps x linearly onto a scroll start index, with a 10 pixel margin at each end: the left
	 * margin gives end and the right margin gives -1. Example: width 1000, unitWidth 10 and size
	 * 250 give unitCount 100 and end 152; x 10 gives 152, x 500 gives percent 0.5 and -1 +
	 * (int)(153 * 0.5) = 75, x 990 gives -1. It returns -1 without data, for x at or past the
	 * width, and when unitCount reaches size + 3. y is not used.
	 */
	public int calculateMoveIndex(float x, float y)
	{
		if (data == null)
			return -1;
		
		if (x >= layoutChart.width)
			return -1;
		
		double unitWidth = getUnitWith();
		
		int unitCount = (int)(layoutChart.width / unitWidth);
		
		int start = -1;
		int end = data.size() - unitCount + 2;
		
		if (start >= end)
			return -1;
		
		float percent = 1 - (x - 10) / (float)(layoutChart.width - 20);
		
		int index = start + (int)((end - start) * percent);
		
		return Math.min(Math.max(index, start), end);
	}
	
	/**
	 * Clamps the scroll window and recomputes the value range. With a fixed unit width, unitCount
	 * is the chart width divided by unitWidth, indexStart is kept in -1..max(size - unitCount, 0),
	 * and indexEnd is the last visible index. For width 1000, unitWidth 10 and size 250,
	 * moveTo(Integer.MAX_VALUE) ends at indexStart 150 and indexEnd 249. With unitWidth 0 all data
	 * is fitted, so indexStart becomes 0 and indexEnd is left as it is. Nothing changes when there
	 * are no layers.
	 */
	public void calculateTimeScale()
	{
		if (layers.size() == 0)
			return;
		
		int unitCount;
		
		if (data != null)
		{
			if (timeScale.unitWidth == 0)
			{
				timeScale.indexStart = 0;
			}
			else
			{
				unitCount = layoutChart.width / timeScale.unitWidth;
				
				int indexStart_max = Math.max(data.size() - unitCount, 0);
				
				timeScale.indexStart = Math.max(-1, Math.min(timeScale.indexStart, indexStart_max));
				timeScale.indexEnd = timeScale.indexStart + unitCount - 1;
			}
			
			for (int i = 0; i < layers.size(); i++)
			{
				// Every layer measures against the same ValueScale, in list order.
				layers.get(i).measureValueScale(layoutChart, layoutValueScale, timeScale, valueScale);
			}
			
			// A flat range would give a zero span, so max is widened by 100 to keep it nonzero.
			if (valueScale.max == valueScale.min)
				valueScale.max = valueScale.min + 100;
		}
		else
		{
			// Without data a fixed range of 0..1 is used.
			valueScale.min = 0;
			valueScale.max = 1;
		}
	}
	
	public int getBorderWidth()
	{
		return params.borderWidth;
	}

	public int getDiagramTextSize()
	{
		return diagramTextSize;
	}
	
	public int getIndexStart()
	{
		return timeScale.indexStart;
	}
	
	/**
	 * The clone is shallow: adding to it or removing from it leaves the view's list alone, but the
	 * Layer objects are shared.
	 */
	public ArrayList<Layer> getLayers()
	{
		
		return (ArrayList<Layer>) layers.clone();
	}
	
	public int getLayerSize()
	{
		return layers.size();
	}
	
	public int getLineWidth()
	{
		return params.lineWidth;
	}
	
	public int getSelect()
	{
		return timeScale.getSelect();
	}
	
	/**
	 * Returns the live object, so changes made through it affect the view until the next
	 * calculateTimeScale() clamps them.
	 */
	public TimeScale getTimeScale()
	{
		return timeScale;
	}
	
	public TimeScaleDrawable getTimeScaleDrawable()
	{
		return new TimeScaleDrawable(this);
	}
	
	public int getUnitWidth()
	{
		return timeScale.unitWidth;
	}
	
	/**
	 * Gives the unit width in pixels as a double. When timeScale.unitWidth is 0, the data is
	 * fitted to the chart width. With a split of zero or more, the splits between sections come
	 * off the width before it is divided by size; for example, width 1000, 3 sections, split 5 and
	 * size 198 give (1000 - 10) / 198 = 5.0. With a negative split the width is divided by length
	 * instead.
	 */
	private double getUnitWith()
	{
		double unitWidth = timeScale.unitWidth;
		
		if (data != null)
		{
			int length = data.length();
			int size = data.size();
			
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = ((double)layoutChart.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / size;
				else
					unitWidth = (double)layoutChart.width / length;
			}
		}
		
		return unitWidth;
	}
	
	public ValueBarDrawable getValueBarDrawable()
	{
		return new ValueBarDrawable(this);
	}
	
	public int getWidthValueScale()
	{
		return this.widthValueScale;
	}
	
	/**
	 * Builds the four boxes from the view size. The value bar and time scale rows take rowHeight
	 * each when shown, the chart takes the rest of the height, and the value scale column matches
	 * the chart's height. For example, height 400 with rowHeight 30 and both rows shown gives a
	 * chart frame 340 high at top 30, and a time scale at top 370. Each inner box is its frame
	 * less padding, and a box that shrinks to zero sits at the middle of its frame.
	 */
	public void layout()
	{
		// layout
		if (layoutValueBar.isShow)
			layoutValueBar.frameHeight = rowHeight;
		else
			layoutValueBar.frameHeight = 0;
		
		if (layoutTimeScale.isShow)
			layoutTimeScale.frameHeight = rowHeight;
		else
			layoutTimeScale.frameHeight = 0;
		
		// Clamped at 0 so a view shorter than its rows gives an empty chart rather than a negative
		// height.
		layoutChart.frameHeight = Math.max(0, getHeight() - layoutValueBar.frameHeight - layoutTimeScale.frameHeight);
		
		if (layoutValueScale.isShow)
			layoutValueScale.frameHeight = layoutChart.frameHeight;
		else
			layoutValueScale.frameHeight = 0;
		
		if (layoutValueBar.isShow)
			layoutValueBar.frameWidth = getWidth();
		else
			layoutValueBar.frameWidth = 0;
		
		if (layoutValueScale.isShow)
			layoutValueScale.frameWidth = this.widthValueScale == 0 ? measureWidthValueScale() : this.widthValueScale;
		else
			layoutValueScale.frameWidth = 0;
		
		// The chart gets what the value scale leaves, and the time scale shares that width so its
		// labels line up with the plots.
		layoutChart.frameWidth = Math.max(0, getWidth() - layoutValueScale.frameWidth);
		
		if (layoutTimeScale.isShow)
			layoutTimeScale.frameWidth = layoutChart.frameWidth;
		else
			layoutTimeScale.frameWidth = 0;
		
		// top
		layoutChart.frameTop = layoutValueBar.frameHeight;
		layoutValueScale.frameTop = layoutChart.frameTop;
		layoutTimeScale.frameTop = layoutChart.frameTop + layoutChart.frameHeight;
		
		// left
		if (valueScaleAlign == ALIGN_RIGHT)
		{
			layoutChart.frameLeft = 0;
			layoutValueScale.frameLeft = layoutValueScale.isShow ? layoutChart.frameWidth : 0;
		}
		else
		{
			layoutChart.frameLeft = layoutValueScale.isShow ? layoutValueScale.frameWidth : 0;
			layoutValueScale.frameLeft = 0;
		}

		layoutTimeScale.frameLeft = layoutChart.frameLeft;

		// value bar
		layoutValueBar.width = layoutValueBar.frameWidth;
		layoutValueBar.height = layoutValueBar.frameHeight;
		layoutValueBar.left = layoutValueBar.frameLeft;
		layoutValueBar.top = layoutValueBar.frameTop;

		// chart
		layoutChart.width = layoutChart.frameWidth - layoutChart.paddingLeft - layoutChart.paddingRight - params.borderWidth * 2;
		if (layoutChart.width < 0)
			layoutChart.width = 0;
		
		layoutChart.height = layoutChart.frameHeight - layoutChart.paddingTop - layoutChart.paddingBottom - params.borderWidth * 2;
		if (layoutChart.height < 0)
			layoutChart.height = 0;

		if (layoutChart.width == 0)
			layoutChart.left = layoutChart.frameLeft + layoutChart.frameWidth / 2 + params.borderWidth;
		else
			layoutChart.left = layoutChart.frameLeft + layoutChart.paddingLeft + params.borderWidth;

		if (layoutChart.height == 0)
			layoutChart.top = layoutChart.frameTop + layoutChart.frameHeight / 2 + params.borderWidth;
		else
			layoutChart.top = layoutChart.frameTop + layoutChart.paddingTop + params.borderWidth;

		// value scale
		layoutValueScale.width = layoutValueScale.frameWidth - layoutValueScale.paddingLeft - layoutValueScale.paddingRight;
		if (layoutValueScale.width < 0)
			layoutValueScale.width = 0;
		
		// The border is taken off twice here as for the chart height, so scale marks line up with
		// the chart's inner box.
		layoutValueScale.height = layoutValueScale.frameHeight - layoutValueScale.paddingTop - layoutValueScale.paddingBottom - params.borderWidth * 2;
		if (layoutValueScale.height < 0)
			layoutValueScale.height = 0;
		
		if (layoutValueScale.width == 0)
			layoutValueScale.left = layoutValueScale.frameLeft + layoutValueScale.frameWidth / 2;
		else
			layoutValueScale.left = layoutValueScale.frameLeft + layoutValueScale.paddingLeft;
		
		if (layoutValueScale.height == 0)
			layoutValueScale.top = layoutValueScale.frameTop + layoutValueScale.frameHeight / 2 + params.borderWidth;
		else
			layoutValueScale.top = layoutValueScale.frameTop + layoutValueScale.paddingTop + params.borderWidth;

		// time scale
		layoutTimeScale.width = layoutTimeScale.frameWidth - layoutTimeScale.paddingLeft - layoutTimeScale.paddingRight;
		if (layoutTimeScale.width < 0)
			layoutTimeScale.width = 0;
		
		layoutTimeScale.height = layoutTimeScale.frameHeight - layoutTimeScale.paddingTop - layoutTimeScale.paddingBottom;
		if (layoutTimeScale.height < 0)
			layoutTimeScale.height = 0;
		
		if (layoutTimeScale.width == 0)
			layoutTimeScale.left = layoutTimeScale.frameLeft + layoutTimeScale.frameWidth / 2;
		else
			layoutTimeScale.left = layoutTimeScale.frameLeft + layoutTimeScale.paddingLeft;
		
		if (layoutTimeScale.height == 0)
			layoutTimeScale.top = layoutTimeScale.frameTop + layoutTimeScale.frameHeight / 2;
		else
			layoutTimeScale.top = layoutTimeScale.frameTop + layoutTimeScale.paddingTop;

		// calculation
		calculateTimeScale();
	}

	/**
	 * Only the first layer is asked; without layers the width is 0.
	 */
	public int measureWidthValueScale()
	{
		if (layers.size() > 0)
		{
			Layer layer = layers.get(0);
			
			return layer.measureValueScaleWidth();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Shifts the window and clamps it again; on the last page, for example, indexStart 150 with
	 * moveBy(10) stays at 150. This only recalculates, and no redraw is requested here.
	 */
	public void moveBy(int index)
	{
		timeScale.indexStart += index;
		calculateTimeScale();
	}

	public void moveTo(int index)
	{
		timeScale.indexStart = index;
		calculateTimeScale();
	}

	/**
	 * Only forwards the change to each layer; the stored data, layout and window stay as they are
	 * until the next calculateTimeScale().
	 */
	public void onDataChange(ChartData data, int index)
	{
		if (layers.size() > 0)
		{
			for (Layer layer : this.layers)
			{
				layer.onDataChange(data, index);
			}
		}
	}
	
	/**
	 * Stores the data and clears the selection. Integer.MAX_VALUE is clamped by
	 * calculateTimeScale() to the last full page, so the newest data is on show. With no layers,
	 * the data is stored but no layout or move happens.
	 */
	public void onDataInit(ChartData data)
	{
		this.data = data;
		this.timeScale.setSelect(-1);
		
		if (layers.size() > 0)
		{
			for (Layer layer : this.layers)
			{
				layer.onDataInit(data);
			}
			
			layout();
			
			moveTo(Integer.MAX_VALUE);
		}
	}

	/**
	 * Paints in a fixed order: value bar, time scale background and labels, time unit, value
	 * scale, chart background, border, then time lines and layers inside the chart box.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// support
		if (data != null && !data.isSupport())
		{
			// When the data reports that it is not supported, only a fixed message is drawn at the
			// chart centre, and nothing else is painted.
			Utility.drawText(canvas, paint, 0, 0xFFFFFFFF, 0, "此線圖不支援", 0, layoutChart.width / 2, 0, layoutChart.height / 2);
			return;
		}

		// value bar
		if (layoutValueBar.isShow && layoutValueBar.frameWidth > 0 && layoutValueBar.frameHeight > 0)
		{
			canvas.save();
			canvas.translate(layoutValueBar.frameLeft, layoutValueBar.frameTop);
			canvas.clipRect(0, 0, layoutValueBar.frameWidth, layoutValueBar.frameHeight);
			onDrawValueBar(canvas, layoutValueBar);
			canvas.restore();
		}

		// time scale
		if (layoutTimeScale.isShow && layoutTimeScale.frameWidth > 0 && layoutTimeScale.frameHeight > 0)
		{
			// The background fills the whole frame, padding included, while the labels below are
			// clipped to the inner box.
			if (timeScaleBackground != null)
			{
				timeScaleBackground.setBounds(layoutTimeScale.frameLeft, layoutTimeScale.frameTop, layoutTimeScale.frameLeft + layoutTimeScale.frameWidth, layoutTimeScale.frameTop + layoutTimeScale.frameHeight);
				timeScaleBackground.draw(canvas);
			}
		}

		if (layoutTimeScale.isShow && layoutTimeScale.width > 0 && layoutTimeScale.height > 0)
		{
			canvas.save();
			canvas.translate(layoutTimeScale.left, layoutTimeScale.top);
			canvas.clipRect(0, 0, layoutTimeScale.width, layoutTimeScale.height);
			onDrawTimeScale(canvas, layoutTimeScale);
			canvas.restore();
		}

		// time unit
		if (params.timeUnitVisibility && data != null)
		{
			// type indexes DURATION, so it must lie in 0..3.
			int type = data.getIntervalType();
			
			// The label sits at the bottom of the time scale row, at the value scale's right edge
			// when the scale is on the right, and otherwise at the time scale's left edge.
			if (valueScaleAlign == ALIGN_RIGHT)
				Utility.drawText(canvas, paint, 0, 0xFFCCCCCC, 0, DURATION[type], 2, (layoutValueScale.left + layoutValueScale.width), 2, (layoutTimeScale.top + layoutTimeScale.height));
			else
				Utility.drawText(canvas, paint, 0, 0xFFCCCCCC, 0, DURATION[type], 1, layoutTimeScale.left, 2, (layoutTimeScale.top + layoutTimeScale.height));
		}

		// value scale
		if (layoutValueScale.isShow && layoutValueScale.width > 0 && layoutValueScale.height > 0)
		{
			canvas.save();
			canvas.translate(layoutValueScale.left, layoutValueScale.top);
			canvas.clipRect(0, 0, layoutValueScale.width, layoutValueScale.height);

			if (this.valueScaleBackground != null)
			{
				// The bounds are in the translated coordinates, so they start at 0, 0 of the value
				// scale box.
				valueScaleBackground.setBounds(0, 0, layoutValueScale.width, layoutValueScale.height);
				valueScaleBackground.draw(canvas);
			}
			
			for (Layer layer: layers)
				layer.onDrawScale(canvas, layoutValueScale, timeScale, valueScale);
			
			canvas.restore();
		}

		// chart background
		if (layoutChart.frameWidth > 0 && layoutChart.frameHeight > 0)
		{
			if (this.chartBackground != null)
			{
				chartBackground.setBounds(layoutChart.frameLeft, layoutChart.frameTop, layoutChart.frameLeft + layoutChart.frameWidth, layoutChart.frameTop + layoutChart.frameHeight);
				chartBackground.draw(canvas);
			}
		}

		if (layoutChart.width > 0 && layoutChart.height > 0)
		{
			// chart border
			if (params.borderWidth > 0)
			{
				paint.reset();
				paint.setColor(0xFF888888);

				int left = layoutChart.frameLeft;
				int right = layoutChart.frameLeft + layoutChart.frameWidth;
				int top = layoutChart.frameTop;
				int bottom = layoutChart.frameTop + layoutChart.frameHeight;

				canvas.drawRect(left, top, right, top + params.borderWidth, paint);
				canvas.drawRect(left, bottom - params.borderWidth, right, bottom, paint);
				canvas.drawRect(left, top, left + params.borderWidth, bottom, paint);
				canvas.drawRect(right - params.borderWidth, top, right, bottom, paint);
			}

			// chart
			canvas.save();
			canvas.translate(layoutChart.left, layoutChart.top);
			// The extra pixel keeps a line at x == width or y == height inside the clip.
			canvas.clipRect(0, 0, layoutChart.width + 1, layoutChart.height + 1);

			// Time lines are drawn before the layers, so the layers paint over them.
			if (params.timeLineVisibility)
				onDrawTimeLine(canvas);

			for (Layer layer: layers)
				layer.onDrawChart(canvas, layoutChart, timeScale, valueScale);
			
			canvas.restore();
		}
	}

	/**
	 * Draws a vertical line for each TimeLine from the first visible index on, using the same unit
	 * width rule as getUnitWith() but in float. Sections ending before indexStart are skipped. For
	 * each later section, shift takes off the index gap and adds the split: with unitWidth 10, a
	 * section ending at 99, the next starting at 120 and a split of 5, shift becomes 5 - 210 =
	 * -205. With indexStart 0, index 120 then lands at 1200 - 205 = 995, 5 pixels after index 99
	 * at 990.
	 */
	public void onDrawTimeLine(Canvas canvas)
	{
		paint.reset();
		paint.setColor(this.lineColor);

		if (this.data != null)
		{
			int length = data.length();
			int size = data.size();
			
			float unitWidth = timeScale.unitWidth;
			
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = (layoutChart.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / (float)size;
				else
					unitWidth = layoutChart.width / (float)length;
			}

			Section section = null;
			Section section_last = null;
			
			float shift = 0;
			float right = layoutChart.width;

			ArrayList<TimeLine> timelines = data.getTimeLineList();
			
			// skip time lines before the visible start
			int index_timeline = 0;
			for (index_timeline = 0; index_timeline < timelines.size(); index_timeline++)
			{
				if (timeScale.indexStart <= timelines.get(index_timeline).index)
					break;
			}
			
			boolean isDraw = true;
			
			for (int i = 0; isDraw && i < data.getSectionSize(); i++)
			{
				section = data.getSection(i);
				
				if (timeScale.indexStart <= section.index_end)
				{
					if (section_last != null)
						shift += data.getSectionSplit() - (section.index_start - section_last.index_end) * unitWidth;
					
					// time line
					while (isDraw && index_timeline < timelines.size() && timelines.get(index_timeline).index <= section.index_end)
					{
						TimeLine timeLine = timelines.get(index_timeline);
						
						float x = (timeLine.index - timeScale.indexStart) * unitWidth + shift;
						
						// The first line past the right edge ends both loops; lines at x <= 0 are
						// not drawn.
						if (x > right)
							isDraw = false;
						
						if (x > 0)
							canvas.drawLine(x, 0, x, layoutChart.height, paint);
							
						index_timeline += 1;
					}

					section_last = section;
				}
			}
		}
	}

	/**
	 * Labels the time lines with the same positions as onDrawTimeLine(), but takes the fitted unit
	 * width from layout.width. It then draws the selected time label, which holds the Calendar
	 * fields or pattern text for the chosen index.
	 */
	public void onDrawTimeScale(Canvas canvas, Layout layout)
	{
		if (this.data != null)
		{
			int type = data.getIntervalType();
			int length = data.length();
			int size = data.size();
			
			float unitWidth = timeScale.unitWidth;
			
			if (unitWidth == 0)
			{
				if (data.getSectionSplit() >= 0)
					unitWidth = (layout.width - (data.getSectionSize() - 1) * data.getSectionSplit()) / (float)size;
				else
					unitWidth = layout.width / (float)length;
			}
			
			paint.reset();
			paint.setTextSize(diagramTextSize);

			Section section = null;
			Section section_last = null;
			
			float shift = 0;
			float x_next = -1;
			float x_select = 0;
			float right = layout.width;
			
			ArrayList<TimeLine> timelines = data.getTimeLineList();

			// skip time lines before the visible start
			int index_timeline = 0;
			for (index_timeline = 0; index_timeline < timelines.size(); index_timeline++)
			{
				if (timeScale.indexStart <= timelines.get(index_timeline).index)
					break;
			}
			
			boolean isDraw = true;
			
			int cur = 0, color = 0;
			
			Calendar cal = Calendar.getInstance();

			for (int i = 0; isDraw && i < data.getSectionSize(); i++)
			{
				section = data.getSection(i);

				if (timeScale.indexStart <= section.index_end)
				{
					if (section_last != null)
						shift += data.getSectionSplit() - (section.index_start - section_last.index_end) * unitWidth;
					
					// time line
					while (isDraw && index_timeline < timelines.size() && timelines.get(index_timeline).index <= section.index_end)
					{
						TimeLine timeLine = timelines.get(index_timeline);
						float x = (timeLine.index - timeScale.indexStart) * unitWidth + shift;
						
						if (x > right)
							isDraw = false;
					
						// only draw a label when it does not overlap the previous one
						if (x > x_next)
						{
							if (timeFormat == null)
							{
								cal.setTimeInMillis(timeLine.time);
								
								// Without a pattern, the label is the hour, day of month, month or
								// year for interval types 0 to 3. In type 2, January shows the
								// year in a second color, marking the turn of the year. Any other
								// type reuses cur and color from the previous label.
								switch (type)
								{
									case 0:
										cur = cal.get(Calendar.HOUR_OF_DAY);
										color = 0xFFCCCCCC;
										break;

									case 1:
										cur = cal.get(Calendar.DAY_OF_MONTH);
										color = 0xFFCCCCCC;
										break;
										
									case 2:
										// Calendar.MONTH counts from 0, so adding 1 gives 1..12.
										cur = cal.get(Calendar.MONTH) + 1;
										if (cur == 1)
										{
											cur = cal.get(Calendar.YEAR);
											color = 0xFF00E4FF;
										}
										else
										{
											color = 0xFFCCCCCC;
										}
										break;
										
									case 3:
										cur = cal.get(Calendar.YEAR);
										color = 0xFF00E4FF;
										break;
								}

								x_next = Utility.drawText(canvas, paint, 0, color, 0, String.valueOf(cur), 1, x, 0, layout.height / 2).width() + x + 4;
							}
							else
							{
								x_next = Utility.drawText(canvas, paint,
									0,
									0xFFCCCCCC,
									0,
									timeFormat.format(timeLine.time),
									1,
									x,
									0,
									layout.height / 2).width() + x + 4;
							}
						}
						
						index_timeline += 1;
					}
					
					// x_select uses the shift of the visible section holding the selection; when
					// no such section holds it, x_select stays 0.
					if (section.isInsideIndex(timeScale.getSelect()))
						x_select = (timeScale.getSelect() - timeScale.indexStart) * unitWidth + shift;
					
					section_last = section;
				}
			}

			// The selected time is drawn after the time labels so it covers them, and the whole
			// box is passed as the last argument.
			if (timeScale.getSelect() > -1)
			{
				Rect rect = new Rect(0, 0, layout.width, layout.height);

				if (timeFormatSelect == null)
				{
					Utility.drawText(canvas, paint,
						4,
						0xFFCCCCCC,
						0xFFF06400,
						FORMAT[type].format(data.getTime(timeScale.getSelect())),
						0,
						x_select,
						0,
						layout.height / 2,
						rect);
				}
				else
				{
					Utility.drawText(canvas, paint,
						4,
						0xFFCCCCCC,
						0xFFF06400,
						timeFormatSelect.format(data.getTime(timeScale.getSelect())),
						0,
						x_select,
						0,
						layout.height / 2,
						rect);
				}
			}
		}
		else
		{
			paint.reset();
			paint.setTextSize(diagramTextSize);
			// Without data, a placeholder text is drawn at the bottom of the time scale row.
			Utility.drawText(canvas, paint, 0, 0xFFCCCCCC, 0, "0000", 1, 0, 2, this.layoutTimeScale.height);
		}
	}

	/**
	 * Spreads the first adv layer's values across the bar in equal columns from x 5; with
	 * frameWidth 1010 and four values, dis is 250, so the texts start at 5, 255, 505 and 755. Each
	 * text gets the color of its color index.
	 */
	public void onDrawValueBar(Canvas canvas, Layout layout)
	{
		if (this.layersAdv.size() > 0)
		{
			TechFormula layerAdv = (TechFormula)this.layersAdv.get(0);
			
			int count = layerAdv.getAdvCount();
			
			if (count > 0)
			{
				float x = 5;
				float dis = (layout.frameWidth - 10) / count;

				paint.reset();
				paint.setTextSize(diagramTextSize);
				
				for (int i = 0; i < count; i++)
				{
					int color = Render.getColor(layerAdv.getColorIndex(i));
					String text = layerAdv.getAdvValue(i, timeScale);
					
					Utility.drawText(canvas, paint, 0, color, 0, text, 1, x, 0, layout.frameHeight / 2);
					
					x += dis;
				}
			}
		}
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// Every layout pass rebuilds the boxes from the current size.
		layout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The boxes are rebuilt before the listener hears of the change, so it sees the new sizes.
		layout();
		
		if (listener != null)
			listener.onEvent(ChartViewListener.EVENT_SIZE_CHANGED);
	}

	public void removeLayer(int index)
	{
		// layers.remove(index) returns the removed layer, which is then also dropped from
		// layersAdv when present; a bad index throws IndexOutOfBoundsException before layersAdv is
		// touched.
		layersAdv.remove(layers.remove(index));
	}
	
	public void setAction(int index)
	{
	}

	/**
	 * Takes effect at the next layout().
	 */
	public void setBorderWidth(int borderWidth)
	{
		params.borderWidth = borderWidth;
	}

	public void setChartBackground(Drawable background)
	{
		this.chartBackground = background;
	}

	public void setValueScaleBackground(Drawable valueScaleBackground)
	{
		this.valueScaleBackground = valueScaleBackground;
	}

	public void setTimeScaleBackground(Drawable background)
	{
		this.timeScaleBackground = background;
	}

	/**
	 * Sets the text size used by all labels, derives rowHeight from the font metrics and rebuilds
	 * the layout. It also passes the new size to every layer, then measures the value scale width
	 * from the first layer.
	 */
	public void setDiagramTextSize(int diagramTextSize)
	{
		this.diagramTextSize = diagramTextSize;
		
		// row height
		Paint p = new Paint();

		p.setTextSize(diagramTextSize);

		Paint.FontMetrics fm = p.getFontMetrics();

		// Example: a font with top -20 and bottom 6 gives 26 + 1 = 27 pixels.
		rowHeight = ((int)(fm.bottom - fm.top)) + 1;

		// update
		layout();
		
		if (layers.size() > 0)
		{
			for (Layer layer : this.layers)
			{
				layer.setDiagramTextSize(diagramTextSize);
			}
			
			int width = measureWidthValueScale();
			
			// The wider width is only reported to the listener; widthValueScale is not changed
			// here.
			if (this.widthValueScale < width && this.listener != null)
				this.listener.onExtendValueScale(width);
		}
	}
	
	/**
	 * Replaces both lists with the given layers, setting each one up as addLayer() does; the
	 * source list is copied by element, so later changes to it do not reach the view.
	 */
	public void setLayers(ArrayList<Layer> layersSrc)
	{
		layers.clear();
		layersAdv.clear();
		
		for (Layer layer : layersSrc)
		{
			layers.add(layer);
			
			layer.setDiagramTextSize(diagramTextSize);
			
			if (layer instanceof RtFormula)
			{
				RtFormula formula = (RtFormula) layer;
				formula.setScaleLines(params.scaleLines);
			}
			
			if (layer instanceof TechFormula)
			{
				TechFormula formula = (TechFormula) layer;
				formula.setScaleLines(params.scaleLines);
				
				if (formula.getAdvCount() > 0)
					layersAdv.add(formula);
			}
			
			if (this.data != null)
				layer.onDataInit(this.data);
		}
	}
	
	public void setLineColor(int lineColor)
	{
		this.lineColor = lineColor;
	}

	public void setLineWidth(int lineWidth)
	{
		params.lineWidth = lineWidth;
	}
	
	/**
	 * The value scale takes the chart's top and bottom padding, and the time scale takes its left
	 * and right padding, so both line up with the plot area; setPaddingScale() and
	 * setPaddingTime() set their other sides.
	 */
	private void setPaddingChart(int top, int bottom, int left, int right)
	{
		layoutChart.paddingTop = top;
		layoutChart.paddingBottom = bottom;
		layoutChart.paddingLeft = left;
		layoutChart.paddingRight = right;
		
		layoutValueScale.paddingTop = top;
		layoutValueScale.paddingBottom = bottom;
		
		layoutTimeScale.paddingLeft = left;
		layoutTimeScale.paddingRight = right;

		layout();
	}
	
	private void setPaddingScale(int left, int right)
	{
		layoutValueScale.paddingLeft = left;
		layoutValueScale.paddingRight = right;
		
		layout();
	}
	
	private void setPaddingTime(int top, int bottom)
	{
		layoutTimeScale.paddingTop = top;
		layoutTimeScale.paddingBottom = bottom;
		
		layout();
	}

	public void setScaleLines(int scaleLines)
	{
		params.scaleLines = scaleLines;
	}

	/**
	 * -1 clears the selection, since onDrawTimeScale() draws a selection label only for values
	 * above -1.
	 */
	public void setSelect(int index)
	{
		this.timeScale.setSelect(index);
		this.invalidate();
	}

	/**
	 * null or an empty pattern switches back to the built-in labels chosen by interval type.
	 */
	public void setTimeFormat(String format)
	{
		if (format != null && format.length() != 0)
			timeFormat = new SimpleDateFormat(format);
		else
			timeFormat = null;
	}

	public void setTimeFormatSelect(String format)
	{
		if (format != null && format.length() != 0)
			timeFormatSelect = new SimpleDateFormat(format);
		else
			timeFormatSelect = null;
	}

	public void setTimeLineVisibility(boolean visibility)
	{
		params.timeLineVisibility = visibility;
	}
	
	/**
	 * Copies the four fields into this view's own TimeScale instead of keeping the argument, then
	 * clamps the window for this chart's width.
	 */
	public void setTimeScale(TimeScale timeScale)
	{
		this.timeScale.indexStart = timeScale.indexStart;
		this.timeScale.indexEnd = timeScale.indexEnd;
		this.timeScale.unitWidth = timeScale.unitWidth;
		this.timeScale.select = timeScale.select;
		calculateTimeScale();
	}
	
	public void setTimeUnitVisibility(boolean visibility)
	{
		this.params.timeUnitVisibility = visibility;
	}
	
	/**
	 * 0 switches to fit-all mode, where getUnitWith() fits all data into the chart width.
	 */
	public void setUnitWidth(int unitWidth)
	{
		timeScale.unitWidth = unitWidth;
		calculateTimeScale();
	}

	public void setValueScaleAlign(int valueScaleAlign)
	{
		this.valueScaleAlign = valueScaleAlign;
	}

	/**
	 * Sets the three boxes' visibility together and rebuilds the layout, so the chart takes over
	 * the height or width of a hidden row or column.
	 */
	public void setVisibility(boolean valueBarVisibility, boolean timeScaleVisibility, boolean valueScaleVisibility)
	{
		layoutValueBar.isShow = valueBarVisibility;
		layoutTimeScale.isShow = timeScaleVisibility;
		layoutValueScale.isShow = valueScaleVisibility;
		
		layout();
	}
	
	/**
	 * Rebuilds the layout only when the width really changes; 0 switches back to the width
	 * measured from the first layer.
	 */
	public void setWidthValueScale(int width)
	{
		if (this.widthValueScale != width)
		{
			this.widthValueScale = width;
			layout();
		}
	}
	
	public void setOnChartEventListener(ChartViewListener listener)
	{
		this.listener = listener;
	}
}
