/*
 * Draws one or more numeric series as lines on a chart built with the charting library. Each curve
 * of the Graph gets an empty data set and a SeriesInfo that records its index, child name, time
 * source and label. setValue appends points, either from a flat int array or from named child
 * nodes of the value's owner, and addPoint scrolls the view to the newest point. Tapping a point
 * shows every series' value at that x in a label above the chart. That label and the y-axis both
 * format numbers through formatValue, which uses a unit field found in the curve text or taken
 * from the first child definition.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.form.FormField;
import app.form.Graph;
import app.format.ValueNode;

/**
 * Graph for storing history of resources
 * Can hold multiple series
 */

public class GraphField extends FieldView
{
	private LineChart graph;
	private TextView valueLabel;
	private ArrayList series = new ArrayList();
	private FormField unitField = null;

	/**
	 * Number of x positions visible at once; array-format input replaces it with the array length
	 * divided by series count plus one.
	 */
	private int visibleXRange = 120;
	private int chartHeight = 150;

	public GraphField(Context context, Graph field, FieldManager manager, Bundle cache)
	{
		super(context, field, manager);

		graph = new LineChart(context);

		valueLabel = new TextView(context);
		valueLabel.setTextSize(10);
		valueLabel.setText("");
		valueLabel.setVisibility(View.GONE);

		// Converts dp to pixels with rounding: 150 dp at density 2.0 gives 300.5, truncated to
		// 300.
		int heightPx = (int)(chartHeight * context.getResources().getDisplayMetrics().density + 0.5f);

		TypedValue tv = new TypedValue();

		// A cached bundle can replace the theme attribute under the key "color". The resolved
		// tv.data then colours the description, axes and legend text.
		int styledColor = Res.AttrIds.graphColor;
		if(cache != null)
			styledColor = cache.getInt("color", styledColor);

		context.getTheme().resolveAttribute(styledColor, tv, true);
		int color = tv.data;

		graph.setDrawGridBackground(false);
		Description desc  = new Description();
		desc.setText("");
		desc.setTextColor(color);
		graph.setDescription(desc);

		// init with void data with no configuration
		LineData data = new LineData();
		// An empty LineData must be in place first, because addSeries and addPoint do nothing
		// while the chart has no data.
		graph.setData(data);
		graph.invalidate();

		graph.getXAxis().setDrawLabels(false);
		graph.getAxisRight().setEnabled(false);
		graph.getAxisLeft().setLabelCount(5, false);
		graph.getAxisLeft().setAxisMinimum(0);
		graph.getAxisLeft().setGranularity(1);

		graph.getAxisLeft().setTextColor(color);
		graph.getAxisRight().setTextColor(color);
		graph.getXAxis().setTextColor(color);

		graph.getLegend().setTextColor(color);

		graph.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
		{
			@Override
			public void onValueSelected(Entry entry, Highlight highlight)
			{
				float x = entry.getX();
				String info = "";

				ChartData data = graph.getData();
				// Series are read in curve order, so the label lists values in that same order.
				for(SeriesInfo i : (ArrayList<SeriesInfo>)series)
				{
					IDataSet d = (ILineDataSet) data.getDataSetByIndex(i.seriesIndex);
					List es = d.getEntriesForXValue(x);
					// A series with no point at this x (a short last record) is left out.
					if(es.isEmpty()) continue;
					info += i.label + ": " + formatValue(((Entry) es.get(0)).getY()) + "  ";
				}

				valueLabel.setText(info);
				valueLabel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected()
			{
				valueLabel.setVisibility(View.GONE);
			}
		});


		// Each curve becomes one data set. Its name is the legend label, its value names the child
		// node read in elements format, and its time names the x source.
		ArrayList<Graph.Curve> list = field.getCurves();

		for(Graph.Curve e : list)
		{
			int idx = addSeries(e.getName());

			SeriesInfo info = new SeriesInfo();
			info.seriesIndex = idx;
			info.name = e.getValue();
			info.sourceId = e.getTime();
			info.label = e.getName();

			series.add(info);
		}


		graph.getAxisLeft().setValueFormatter(new IAxisValueFormatter()
		{
			@Override
			public String getFormattedValue(float value, AxisBase axis)
			{
				return formatValue(value);
			}
		});

		loadUnit();

		graph.setMinimumHeight(heightPx);

		graph.setPinchZoom(true);
		graph.setDoubleTapToZoomEnabled(false);

		addView(valueLabel);
		addView(graph);
	}

	public void loadUnit()
	{
		if(unitField == null)
		{
			ArrayList<Graph.Curve> list = ((Graph)getField()).getCurves();

			for(Graph.Curve e : list)
			{
				// Finds the first curve whose value text contains type": and keeps only the
				// letters after its first colon as the unit type, so {"type":"abc"} gives abc.
				// Nothing is searched if a unit field is already set.
				if(e.getValue().contains("type\":"))
				{
					String[] splits = e.getValue().split(":");
					if(splits.length > 1)
					{
						String type = splits[1].replaceAll("[^A-Za-z]+","");
						unitField = new FormField().setType(type);
						break;
					}
				}
			}
		}
	}

	
	private String formatValue(float val)
	{
		String result = null;
		// With no unit field the raw float is printed as it is, so 12 shows as 12.0.
		if(unitField != null)
		{
			boolean isBitrate = false;

			for(FormField f : unitField.getFields())
			{
				if(f.getType().isBitrate())
				{
					isBitrate = true;
					break;
				}
			}

			if(isBitrate || unitField.getType().isBitrate())
			{
				// 1048576 is 1024 times 1024. The value 3000000 becomes 2.86, and the # pattern
				// rounds it to 3 Mbps; 2000 becomes 1.95 and shows as 2 kbps.
				if(val > 1048576)
				{
					float m = val / (1024 * 1024);
					DecimalFormat df = new DecimalFormat("# Mbps");
					result = df.format(m);
				}
				else if(val > 1024)
				{
					float k = val / 1024;
					DecimalFormat df = new DecimalFormat("# kbps");
					result = df.format(k);
				}
				else
				{
					DecimalFormat df = new DecimalFormat("# bps");
					result = df.format(val);
				}
			}
			else
			{
				// The postfix is printed after the number as it is, not read as pattern syntax.
				DecimalFormat format = new DecimalFormat("#");
				result = format.format(val) + " " + unitField.getPostfix();
			}
		}
		else
			result = Float.toString(val);

		return result;
	}

	/**
	 * Colours are picked by data set count modulo six, so a seventh series reuses the first
	 * colour.
	 */
	static int[] colors = { 0xff2196f3, 0xfff44336, 0xff9c27b0, 0xff4caf50, 0xff00bcd4, 0xffffc107 };

	private int addSeries(String name)
	{
		int idx = 0;

		ChartData data = graph.getData();

		if(data != null)
		{
			int seriesCount = data.getDataSetCount();

			ArrayList<Entry> values = new ArrayList<Entry>();

			LineDataSet set = new LineDataSet(values, name);
			set.setLineWidth(1.5f);
			set.setDrawCircles(false);
			set.setCircleRadius(1.2f);
			set.setCircleColor(0xFF555555);
			int color = colors[seriesCount%colors.length];
			set.setDrawCircleHole(false);
			set.setDrawValues(false);
			set.setColor(color);

			data.addDataSet(set);

			graph.notifyDataSetChanged();
			graph.invalidate();
			// Returns the new set's position in the chart data; it stays 0 when the chart has no
			// data.
			idx = data.getIndexOfDataSet(set);
		}

		return idx;
	}

	private void addPoint(SeriesInfo info, int x, float v)
	{
		ChartData data = graph.getData();

		if(data != null)
		{
			int idx = 0;

			// The x of a new point is the total entry count divided by the set count. With 2
			// series and 6 entries, the first series gets x 3, and the second then gets 7/2, also
			// 3, so one round shares one x.
			if(data.getDataSetCount() > 0)
				idx = data.getEntryCount()/data.getDataSetCount();

			data.addEntry(new Entry(idx, v), info.seriesIndex);
			graph.notifyDataSetChanged();
			// Equal minimum and maximum ranges fix the window width, and moveViewTo then scrolls
			// to the point just added.
			graph.setVisibleXRangeMaximum(visibleXRange);
			graph.setVisibleXRangeMinimum(visibleXRange);
			graph.moveViewTo(idx, v, YAxis.AxisDependency.LEFT);
		}
	}
	
	public Graph getGraph()
	{
		return (Graph)super.getField();
	}

	@Override
	public FieldValue getValue()
	{
		return new FieldValue(getField().getId());
	}

	@Override
	public void setEnabled(boolean enabled)
	{

	}

	@Override
	public void setValue(ValueNode raw)
	{
		if(getGraph().isArrayFormat())
		{
			// setup from array format
			int[] values = raw.getIntArray();
			int len = values.length;

			int seriesCount = series.size();
			// For example, 9 values and 2 series give a visible range of 3.
			visibleXRange = len/(seriesCount + 1);
			graph.setVisibleXRangeMaximum(visibleXRange);

			// each step consumes one value per series after the position
			int idx;
			// At each position i, the next value for each series is plotted and the value at i
			// itself is skipped. With 2 series, [t,a,b,t,a,b] plots indexes 1 and 2, then resumes
			// at 3. When values run out, the remaining series get no point.
			for(int i = 0; i < len; i = idx + 1)
			{
				idx = i;

				for(SeriesInfo info : (ArrayList<SeriesInfo>)series)
				{
					if(values.length > idx + 1)
					{
						addPoint(info, i, values[idx + 1] + 0.0f);
						idx += 1;
					}
				}
			}
		}
		else
		{
			// setup from elements format
			for(SeriesInfo info : (ArrayList<SeriesInfo>)series)
			{
				// Each series reads the owner's child named by its curve value. The first child's
				// definition becomes the unit field when loadUnit found none.
				ValueNode child = raw.getOwner().getChild(info.name);

				if(unitField == null)
					unitField = child.getDefinition();

				int x = -1;

				// x is read from the child named by sourceId when one is given, else it stays -1.
				if(!info.sourceId.isEmpty())
				{
					x = raw.getOwner().getChild(info.sourceId).getInt();
				}

				float value = child.getNumber().floatValue();

				if(unitField.getType().isChangeRate())
				{
					// Change-rate bitrate values are multiplied by 8, so 1000 becomes 8000 and is
					// shown as 8 kbps.
					if(unitField.getType().isBitrate())
					{
						value *= 8;
					}
				}

				addPoint(info, x, value);
			}
		}
	}

	private class SeriesInfo
	{
		public String name = "";
		public String sourceId = "";
		public String label = "";
		public int seriesIndex = 0;
	}
	

}
