/*
 * Shows a pie chart that compares a loan's principal with its total interest, using values read
 * from the shared GlobalClass application object. onCreate copies those values into yData, builds
 * a PieChart in code, adds it to mainLayout and sets its style. It then calls addData, which pairs
 * each yData amount with the xData label at the same index. Tapping a slice shows a toast with
 * that label and its amount. The nested chartAll task reloads the same values into the fields and
 * yData while a progress dialog is shown.
 */
package com.example.amortization;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Chart extends Activity{
	
	private RelativeLayout mainLayout;
	private PieChart mChart;
	private ProgressDialog pDialog;
	
	float totalMP;
	float totalInterest;
	/**
	 * These hold copies of the GlobalClass totals; principal and totalInterest become the two
	 * slice amounts.
	 */
	float principal;
	 GlobalClass globalVariable;
	
	/**
	 * Groups thousands and keeps two decimals, e.g. 1234567.5 becomes "1,234,567.50"; both the
	 * slice labels and the toast use it.
	 */
	DecimalFormat df = new DecimalFormat("#,##0.00");// 輸出格式
	
	
	/**
	 * The starting values are replaced in onCreate before addData reads them. Index 0 is principal
	 * and index 1 is interest, and the order must match xData.
	 */
	private float[] yData = { 10, 15};

	/**
	 * These are the principal and total-interest labels, indexed in step with yData.
	 */
	private String[] xData = { "本金","總利息"};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_chart);
    	    
            // This cast succeeds only when the running Application object is a GlobalClass;
            // otherwise it throws ClassCastException.
            globalVariable = (GlobalClass) getApplicationContext();

            totalMP = globalVariable.getTotalPayment();
            totalInterest = globalVariable.getTotalInterest();
            principal = globalVariable.getPrincipal();
                        
            // These values must be written before addData runs, or the chart shows the placeholder
            // 10 and 15.
            yData[0] = principal;
            yData[1] = totalInterest;
            
            mainLayout = findViewById(R.id.mainLayout);
    	    mChart = new PieChart(this);
    	    // View scaling draws the chart eight times larger, which is why later text sizes are
    	    // as small as 2f.
    	    mChart.setScaleX(8f);
    	    mChart.setScaleY(8f);    	   
    	    
    	    mainLayout.addView(mChart);
    	    mainLayout.setBackgroundColor(Color.parseColor("#55656C"));
    	    
    	    // 改變 pie chart 設定    	    
    	    mChart.setUsePercentValues(true); // 是否使用百分比?
    	    
    	    mChart.setDescription(""); //圖表敍述
    	    mChart.setDescriptionTextSize(0);
    	   
    	    mChart.setDrawHoleEnabled(true); //是否要畫中內圓?
    	    mChart.setHoleRadius(7); // 設定內圓大小
    	    mChart.setTransparentCircleRadius(10);
    	    
    	    mChart.setRotationAngle(0); // 轉盤位置
    	    mChart.setRotationEnabled(true); // 可旋轉餅圖值 (使用手勢)?
    	   
    	    mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    if (e == null)
                            return;
                    // getXIndex returns the index given to the Entry in addData, so it selects the
                    // matching xData label. getVal is the raw amount, not the percent, e.g. "本金 =
                    // 100,000.00".
                    Toast.makeText(Chart.this, xData[e.getXIndex()] + " = " + df.format(e.getVal()), Toast.LENGTH_SHORT).show();         
                               }

            @Override
            public void onNothingSelected() {
                   
            }

       });
    	 
    	   
    	    // This must run after yData is filled and mChart exists, since addData reads both.
    	    addData();
    	    
    	    Legend l = mChart.getLegend();       
    	    l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);    	    
    	    l.setXEntrySpace(1f);
    	    l.setYEntrySpace(-30f);
    	    
    	    l.setTextSize(0);
    	    // The legend is disabled after being set up, so the settings above it are not shown.
    	    l.setEnabled(false);
    	    
    	}
    	
    	/**
    	 * Builds one Entry per yData value with x-index i, and one label per xData entry with its
    	 * amount on a second line, e.g. "本金\n100,000.00". The label loop indexes yData by xData's
    	 * length, so xData must not be longer than yData.
    	 */
    	private void addData() {

    	    ArrayList<Entry> yVals1 = new ArrayList<Entry>();

    	    for (int i = 0; i < yData.length; i++)
    	            yVals1.add(new Entry(yData[i], i));

    	    ArrayList<String> xVals = new ArrayList<String>();

    	    for (int i = 0; i < xData.length; i++)
    	    	xVals.add(xData[i] + "\n" + df.format(yData[i]));
    	   
    	    
    	    // 建立dataset

    	    PieDataSet dataSet = new PieDataSet(yVals1, "Market Share");
    	    dataSet.setSliceSpace(3f);
    	    dataSet.setSelectionShift(5f);

    	    dataSet.setValueTextSize(2f);

    	    // add a lot of colors

    	    ArrayList<Integer> colors = new ArrayList<Integer>();

    	    // Several color templates are appended in order; the two slices take the first two
    	    // colors in the list.
    	    for (int c : ColorTemplate.VORDIPLOM_COLORS)
    	            colors.add(c);

    	    for (int c : ColorTemplate.JOYFUL_COLORS)
    	            colors.add(c);

    	    for (int c : ColorTemplate.COLORFUL_COLORS)
    	            colors.add(c);

    	    for (int c : ColorTemplate.LIBERTY_COLORS)
    	            colors.add(c);

    	    for (int c : ColorTemplate.PASTEL_COLORS)
    	            colors.add(c);

    	    colors.add(ColorTemplate.getHoloBlue());

    	    dataSet.setColors(colors);

    	   
    	    // 建立pie data物件
    	    
    	    PieData data = new PieData(xVals, dataSet);
    	    // Together with setUsePercentValues, each slice shows its share of the sum, e.g.
    	    // 100000 principal and 25000 interest show as 80 % and 20 %.
    	    data.setValueFormatter(new PercentFormatter());
    	    data.setValueTextSize(2f);
    	    data.setValueTextColor(Color.GRAY);  	    
    	    mChart.setData(data);

    	    // undo all highlights

    	    mChart.highlightValues(null);

    	    // This forces a redraw so the chart shows the new data.
    	    mChart.invalidate();
    	}

    	
    	@Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.chart, menu);
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Handle action bar item clicks here.
                int id = item.getItemId();
                // The settings item is consumed without any action.
                if (id == R.id.action_settings) {
                        return true;
                }
                return super.onOptionsItemSelected(item);
        }

        /**
         * onPreExecute runs on the UI thread and shows the dialog. doInBackground always returns
         * null, so onPostExecute ignores its result and reads the values from GlobalClass.
         */
        public class chartAll extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {
        @Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        		pDialog = new ProgressDialog(Chart.this);
        		pDialog.setMessage("圖表製作中....");
        			pDialog.setIndeterminate(false);
        			// The dialog cannot be dismissed by the user; only the dismiss call at the end
        			// of onPostExecute closes it.
        			pDialog.setCancelable(false);
        			pDialog.show();
        		}
        	
        @Override
			protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
				return null;
			}
        	
        	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
        			// Any exception is caught and ignored, and dismiss still runs after the catch,
        			// so the dialog closes either way.
        			try {
        				totalMP = globalVariable.getTotalPayment();
                        totalInterest = globalVariable.getTotalInterest();
        				principal = globalVariable.getPrincipal();
        				
        				// These show the raw float values, without the df format.
        				Toast.makeText(getApplicationContext(), ""+ principal, Toast.LENGTH_SHORT).show();
                        Toast.makeText(getApplicationContext(), ""+ totalInterest, Toast.LENGTH_SHORT).show();
        				
        				yData[0] = principal;
        				yData[1] = totalInterest;
                } catch (Exception e) {
                }

        			pDialog.dismiss();
        		}
        }
}
