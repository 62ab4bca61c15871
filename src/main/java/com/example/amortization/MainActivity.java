/*
 * Computes a fixed-payment loan schedule from a principal, an annual rate and a term in years,
 * keeps one row per month in a local SQLite table, and shows the rows in a list with total payment
 * and total interest. The submit button checks the three inputs and starts amortInfoAll, which
 * empties the amort table on a background thread and then, on the UI thread, builds and inserts
 * every row before UpdateAmortList re-queries and rebinds the list. UpdateAmortList leaves its
 * query in sqlSearch, and ExportExcelTask and SendEmailTask reuse it to write the same rows to
 * amortList.xls under Documents; the email task then mails that file from its own thread. All
 * three tasks share one progress dialog field, and fileName and email carry values between
 * dialogs, tasks and the mailing thread.
 */
package com.example.amortization;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Holds the input and result views, the open database and the state that the tasks and dialogs
 * below read and write.
 */
public class MainActivity extends Activity {

	ImageView iv1;			
	TextView txtPrincipal,txtInterest,txtTerms,txtMP,txtTP,txtTI;
	/**
	 * Working values from the last calculation: principal, monthly rate, number of months, total
	 * payment and total interest, all set in amortInfoAll.onPostExecute.
	 */
	double pm,rm,tm,tpm,tim;		
	Button btnSubmit,btnSendEmail2,btnExpExcel2;
	/**
	 * Formats amounts with thousands separators and two decimals, so 1234.5 becomes "1,234.50";
	 * used for the list cells, the totals and the payment text.
	 */
	DecimalFormat df = new DecimalFormat("#,##0.00");	
	DecimalFormat df2 = new DecimalFormat("###0");
	DecimalFormat df3 = new DecimalFormat("###0.00");
	/**
	 * Date pattern for the DATE column; each row's date is built from it and parsed back with it,
	 * so both sides must keep the same pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	SQLiteDatabase db;
	/**
	 * Set by UpdateAmortList and reused by both export tasks, so the sheet has the same columns,
	 * two-decimal text and TERMS order as the list.
	 */
	String sqlSearch;
	/**
	 * Row count from the most recent list query; zero on a later refresh triggers the no-record
	 * dialog.
	 */
	int noOfItem;
	
	int listUpdates=0;
	/**
	 * One progress dialog shared by all three tasks; each task creates a new one in onPreExecute
	 * and dismisses it in onPostExecute.
	 */
	private ProgressDialog pDialog;	
	ListView lv;
	SimpleAdapter adapter;
	SimpleAdapter arList;
	/**
	 * The list's adapter; it owns the current cursor, which UpdateAmortList closes before it
	 * builds a replacement.
	 */
	SimpleCursorAdapter adapter2;
	
	/**
	 * Schema for one schedule row; the _id column is required by SimpleCursorAdapter, and the
	 * amount columns are REAL so SQLite's printf can format them.
	 */
	final String CREATE_AMORT_TABLE = "CREATE TABLE amort (_id  INTEGER PRIMARY KEY, "
	+"TERMS INTEGER, DATE TEXT, MP REAL, INTEREST REAL, PRINCIPAL REAL, BALANCE REAL)";
	
	/**
	 * Application object that receives the totals and the principal after each successful
	 * calculation.
	 */
	GlobalClass globalVariable;
	
	/**
	 * Name of the workbook written by either export task; the mailing thread and the open-file
	 * dialog rebuild its path from this field.
	 */
	String fileName;
	/**
	 * Address typed in the email dialog; read later by the mailing thread and the confirmation
	 * message.
	 */
	String email;
	
	MenuItem menuItemEmail;
	
	Pattern regexPattern;
    Matcher regMatcher;	
	
	/**
	 * Parallel arrays: each column name at an index is bound to the view id at the same index in
	 * row.xml, so both must keep the same order and length.
	 */
	String[] fromHead = {"TERMS","DATE","MP","INTEREST","PRINCIPAL","BALANCE"};
    int[] toVal = {R.id.TERMS_CELL,R.id.DATE_CELL,R.id.MP_CELL,R.id.INTEREST_CELL,R.id.PRINCIPAL_CELL,R.id.BALANCE_CELL};
	
	ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		txtPrincipal = findViewById(R.id.txtPrincipal);
		txtInterest = findViewById(R.id.txtInterest);
		txtTerms = findViewById(R.id.txtTerms);
		txtMP = findViewById(R.id.txtMP);
		txtTP = findViewById(R.id.txtTP);
		txtTI = findViewById(R.id.txtTI);		
		btnSubmit = findViewById(R.id.btnSubmit);
		btnExpExcel2 = findViewById(R.id.btnExpExcel2);
		btnSendEmail2 = findViewById(R.id.btnSendEmail2);
		lv = findViewById(R.id.lv);		
		// Works only if the manifest names GlobalClass as the application class; otherwise this
		// cast throws.
		globalVariable = (GlobalClass)getApplicationContext();
				
		// Opens or creates the private database file; the handle stays open for the activity's
		// life and every query below uses it.
		db = this.openOrCreateDatabase("CALC.db", MODE_PRIVATE, null);
		try
		{
			// The table is dropped on every start, so schedules never outlive the activity; the
			// catch covers the first run, when no table exists yet.
			db.execSQL("Drop Table amort");
		}
		catch(Exception e1){}
		
			try{
				// After the drop the create normally succeeds and the list stays empty; only if it
				// throws does the existing table get listed.
				db.execSQL(CREATE_AMORT_TABLE);
			}catch(Exception e1)
				{
				UpdateAmortList();
				}
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				// Hides the soft keyboard so the dialogs and the list are not covered.
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				String ps = txtPrincipal.getText().toString();
				String rs = txtInterest.getText().toString();
				String ts = txtTerms.getText().toString();
				
					AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
				
				// Blank fields are tested before formats. In the format checks the principal comes
				// first, then the rate, then the terms, and each dialog names the first bad field
				// plus any later bad ones.
				if (ps.equals(""))
				{						
						if (rs.equals("") && ts.equals(""))
						{						
							showDialog.setTitle("空白本金,利息及年期");
							showDialog.setMessage("請輸入本金,利息及年期");
							showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							showDialog.show();
						}
				}
				else if (rs.equals(""))
				{
					if (ts.equals(""))
					{
						
						showDialog.setTitle("空白利息及年期");
						showDialog.setMessage("請輸入利息及年期");
						showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						showDialog.show();						
					}
				}
				else if(ts.equals(""))
				{
					showDialog.setTitle("空白年期");
					showDialog.setMessage("請輸入年期");
					showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					showDialog.show();
					
				}
				else if (!isNumericTwoDecimals(ps))
				{
					
					if (!isNumericFourDecimals(rs))
					{
						if (!isInteger(ts))
						{
							showDialog.setTitle("本金,利息及年期的種類");
							showDialog.setMessage("本金,利息必須是數字, 年期必須是整數");
							showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									txtPrincipal.setFocusable(true);
									txtPrincipal.setFocusableInTouchMode(true);
									txtPrincipal.requestFocus();
								}
							});
							showDialog.show();						
						}
						else
						{
							showDialog.setTitle("本金及利息的種類");
							showDialog.setMessage("本金及利息必須是數字");
							showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									txtPrincipal.setFocusable(true);
									txtPrincipal.setFocusableInTouchMode(true);
									txtPrincipal.requestFocus();
								}
							});
							showDialog.show();							
						}
					}					
					else 
					{
						if (!isInteger(ts))
						{
							showDialog.setTitle("本金及年期的種類");
							showDialog.setMessage("本金必須是數字, 年期必須是整數");
							showDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									txtPrincipal.setFocusable(true);
									txtPrincipal.setFocusableInTouchMode(true);
									txtPrincipal.requestFocus();									
								}
							});
							showDialog.show();							
						}
						else
						{
							showDialog.setTitle("本金的種類");
							showDialog.setMessage("本金必須是數字");
							showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									txtPrincipal.setFocusable(true);
									txtPrincipal.setFocusableInTouchMode(true);
									txtPrincipal.requestFocus();									
								}
							});
							showDialog.show();						
						}							
					}					
				}
				else if (!isNumericFourDecimals(rs))
				{
					if (!isInteger(ts))
					{
						showDialog.setTitle("利息及年期的種類");
						showDialog.setMessage("利息必須是數字, 年期必須是整數");
						showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								txtInterest.setFocusable(true);
								txtInterest.setFocusableInTouchMode(true);
								txtInterest.requestFocus();
							}
						});
						showDialog.show();						
					}
					else
					{
						showDialog.setTitle("利息的種類");
						showDialog.setMessage("利息必須是數字");
						showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								txtInterest.setFocusable(true);
								txtInterest.setFocusableInTouchMode(true);
								txtInterest.requestFocus();
							}
						});
						showDialog.show();						
					}
				}
				else if (!isInteger(ts))
				{
					{
						showDialog.setTitle("年期的種類");
						showDialog.setMessage("年期必須是整數");
						showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								txtTerms.setFocusable(true);
								txtTerms.setFocusableInTouchMode(true);
								txtTerms.requestFocus();	
								
							}
						});
						showDialog.show();						
						
					}
				}
				else 
				{
					// Every field is present and well formed, so the schedule is rebuilt from
					// scratch.
					new amortInfoAll().execute();
				}
			}
			
			
		});
		
		// Writes the current rows to the workbook and offers to open it.
		btnExpExcel2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ExportExcelTask().execute();
			}
		});
		
		// Asks for an address in a dialog, then writes and mails the workbook if the address
		// matches the pattern.
		btnSendEmail2.setOnClickListener(new OnClickListener() {
						
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setView(getLayoutInflater().inflate(R.layout.sendemail, null))
				.setPositiveButton("是", new DialogInterface.OnClickListener() {		
		            @Override
		            public void onClick(DialogInterface dialog, int id) {
		               // The EditText lives in the layout inflated into the dialog, so it is
		               // looked up through the dialog and not the activity.
		               EditText txtEmail = ((Dialog)dialog).findViewById(R.id.txtEmail);
		            	email = txtEmail.getText().toString();
		            	
		            	if (email.equals(""))
		            	{
		            		Toast.makeText(getApplicationContext(), "請輸入電郵", Toast.LENGTH_LONG).show();
		            	}
		            	else
		            	{
		            		// A match starts SendEmailTask; a non-empty address that does not
		            		// match shows a format dialog, and nothing is sent.
		            		regexPattern = Pattern.compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@([(a-z-A-z)]+\\.)+[(a-zA-z)]{2,}$");
		                    regMatcher   = regexPattern.matcher(email);	                    
		                    if (regMatcher.matches()) {
		                          new SendEmailTask().execute();
		                    } 
		                    else 
		                    {
		                          AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
		                          
		                          showDialog.setTitle("電郵格式");
		            			  showDialog.setMessage("錯誤電郵格式");
		            			  showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
		            				
		            				@Override
		            				public void onClick(DialogInterface dialog, int which) {
		            					
		            				}
		            			  });
		            			  showDialog.show();
		                    }
		                 			            	
		            	}
		            	
		            }
		    	});
				
				builder.create().show();	
			}
		});				
	}	
		
	/**
	 * Downloads and decodes an image, returning null on an I/O error; this is blocking network
	 * work, so callers must run it off the UI thread.
	 */
	public Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        return BitmapFactory.decodeStream(connection.getInputStream());
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Kept so the selection handler can turn the email entry on after an export and off after
		// a send.
		menuItemEmail = menu.findItem(R.id.action_sendmail);
		// disabled when the menu is made, until the menu's export enables it
		menuItemEmail.setEnabled(false);
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case R.id.action_export_excel:
	      // execute returns at once, so the email entry is enabled while the export may still be
	      // writing the file.
	      new ExportExcelTask().execute();
	      
	      menuItemEmail.setEnabled(true);
	      break;
	      
	    case R.id.action_sendmail:	      
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      builder.setView(getLayoutInflater().inflate(R.layout.sendemail, null))
	      .setPositiveButton("是", new DialogInterface.OnClickListener() {		
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	               EditText txtEmail = ((Dialog)dialog).findViewById(R.id.txtEmail);
	            	email = txtEmail.getText().toString();
	            	
	            	if (email.equals(""))
	            	{
	            		Toast.makeText(getApplicationContext(), "請輸入電郵", Toast.LENGTH_LONG).show();
	            	}
	            	else
	            	{
	            		regexPattern = Pattern.compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@([(a-z-A-z)]+\\.)+[(a-zA-z)]{2,}$");
	                    regMatcher   = regexPattern.matcher(email);	                    
	                    if (regMatcher.matches()) {
	                          new SendEmailTask().execute();
	                          // Sending turns the entry off again, so a new export is needed
	                          // before the next email from the menu.
	                          menuItemEmail.setEnabled(false);
	                    } 
	                    else 
	                    {
	                          AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
	                          
	                          showDialog.setTitle("電郵格式");
	            			  showDialog.setMessage("錯誤電郵格式");
	            			  showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
	            				
	            				@Override
	            				public void onClick(DialogInterface dialog, int which) {
	            					
	            				}
	            			  });
	            			  showDialog.show();
	                    }
	                 			            	
	            	}
	            	
	            }
	    	});
	      
	      builder.create().show();
	      break;	         
	    case R.id.action_chart:
	      // Opens the chart screen.
	      startActivity(new Intent(this, Chart.class));
	      break;
	    default:
	      break;
	  }

	  // Runs for every item, including the handled ones, so the default handling still applies.
	  return super.onOptionsItemSelected(item);
	}	
	
	public static boolean isNumeric(String str)  
	{  
	  return str.matches("-?\\d+(.\\d{1,2}+)?");  //match a number with optional '-' and decimal.  
	}  
	
	/**
	 * Accepts digits with an optional point followed by one or two digits: "1000" and "1000.5"
	 * pass, "1000.555", ".5" and "-1" fail.
	 */
	public static boolean isNumericTwoDecimals(String str)  
	{  
	  return str.matches("^[0-9]+(\\.[0-9]{1,2})?$");  //match a number with optional 2 decimal.  
	}  
	
	/**
	 * Same as the two-decimal check but allows up to four decimals, so a rate such as "5.125"
	 * passes.
	 */
	public static boolean isNumericFourDecimals(String str)  
	{  
	  return str.matches("^[0-9]+(\\.[0-9]{1,4})?$");  //match a number with optional 4 decimal.  
	}

	/**
	 * One or more digits only, so "30" passes and "30.0", "-3" and "" fail.
	 */
	public static boolean isInteger(String str) {
	    return str.matches("\\d+");
	}
	
	/**
	 * Groups the four amount cells of one row; getView creates a new holder per call and uses it
	 * only to reformat those cells.
	 */
	class ViewHolder { 
		TextView mpList;
		TextView interestList;
		TextView ppList;
		TextView balanceList;
	}
	
	  public void UpdateAmortList(){
      	// SQLite printf turns each amount into two-decimal text, such as 599.5505 into "599.55",
      	// before the list and the export read it.
      	sqlSearch = "SELECT _id, TERMS, DATE, printf('%.2f', MP) MP, printf('%.2f', INTEREST) INTEREST, "
      			+"printf('%.2f', PRINCIPAL) PRINCIPAL, printf('%.2f', BALANCE) BALANCE "
      			+"FROM amort "
      			+"ORDER BY TERMS";

	        try{
	            // The cursor is not closed here because the adapter keeps using it until the next
	            // refresh replaces it.
	            Cursor cursor = db.rawQuery(sqlSearch,null);	            	           
	            
	            noOfItem = cursor.getCount();
	            
	            if (cursor != null && cursor.getCount() >= 0)
	            {		                
	                // Releases the previous schedule's cursor before the new adapter takes over.
	                if (adapter2 != null) adapter2.getCursor().close();
	                adapter2 = new SimpleCursorAdapter(MainActivity.this, R.layout.row, cursor, fromHead, toVal)
	                {
		                // Adds thousands separators to the four amount cells and stripes the rows;
		                // a cell that fails to parse keeps the text the query gave it.
		                public View getView(int position, View convertView, ViewGroup parent){ 
		                	View v = super.getView(position, convertView, parent);
		                	ViewHolder holder = new ViewHolder();
		                	try
		                	{			                		
		                		holder.mpList = v.findViewById(R.id.MP_CELL);
		                		holder.interestList = v.findViewById(R.id.INTEREST_CELL);
		                		holder.ppList = v.findViewById(R.id.PRINCIPAL_CELL);
		                		holder.balanceList = v.findViewById(R.id.BALANCE_CELL);
		                		
		                		// Parses the two-decimal text and reformats it, so "215838.00"
		                		// shows as "215,838.00".
		                		holder.mpList.setText(df.format(Double.parseDouble(holder.mpList.getText().toString())));
		                		holder.interestList.setText(df.format(Double.parseDouble(holder.interestList.getText().toString())));
		                		holder.ppList.setText(df.format(Double.parseDouble(holder.ppList.getText().toString())));
		                		holder.balanceList.setText(df.format(Double.parseDouble(holder.balanceList.getText().toString())));
		                		
		                	}
		                	catch(Exception e){
		                	
		                	}
		                	// Even positions get light grey and odd ones white; colors are set on
		                	// every call because recycled views keep the last color.
		                	if(position %2 == 0)
		                		v.setBackgroundColor(Color.LTGRAY);
		                	else
		                		v.setBackgroundColor(Color.WHITE);
		                	return v;
		                }
	                };
	                
	    	        	// Setting a new adapter makes the list read the fresh cursor from the
	    	        	// first row.
	    	        	adapter2.notifyDataSetChanged();	    	        	
	    	        	lv.setAdapter(adapter2);
	    	            
	            }
	                       
	            // listUpdates counts calls, so the first call never shows the no-record dialog. Later
	            // calls show it when the table is empty.
	            if (listUpdates != 0 && noOfItem==0){
	            	AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
	            	showDialog.setTitle("No of Record");
	    			showDialog.setMessage("There is no record");
	    			showDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    				
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    				}
	    			});
	    			showDialog.show();
	            }
	            
	            // Counts completed list queries for the no-record rule.
	            listUpdates++;	
	        }
	        catch(Exception e){	        	
	        	
	        } 
	    }
	
    /**
     * Rebuilds the schedule: clears old rows off the UI thread, then computes and stores the new
     * rows and totals on the UI thread where it can read the inputs and update views.
     */
    public class amortInfoAll
    	extends AsyncTask<String, String, ArrayList<HashMap<String,String>>> {
	
	    /**
	     * Blocks the screen with a non-cancelable progress dialog until onPostExecute dismisses
	     * it.
	     */
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(MainActivity.this);
	        pDialog.setMessage("資料填寫中....");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);	                
	        pDialog.show();
	    }
	    
	    @Override
	    protected ArrayList<HashMap<String, String>> doInBackground(String... args) 
	    {
	    
	        try{
	            // Removes every row of the previous schedule before any new row is inserted; the
	            // null result is not used.
	            db.execSQL("delete from amort");
	        }catch(Exception e){}
	         	                 	    	
	        return null;
	    }
	
	    /**
	     * Reads the inputs, computes each month's split between interest and principal, inserts
	     * the rows in order, refreshes the list and shows the totals; any exception skips the rest
	     * and shows an Error toast.
	     */
	    protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
	    	try
	    	{
          	   // The inputs passed the regex checks on click, so they parse unless they were
          	   // edited while the task ran.
          	   pm = Double.parseDouble(txtPrincipal.getText().toString());
	           rm = Double.parseDouble(txtInterest.getText().toString());
	           tm = Double.parseDouble(txtTerms.getText().toString());
	           
	           // a rate above 1 is taken as a percentage
	           if (rm>1)
	        	   rm = rm/100;
	           
	            // Annual to monthly: an entry of 6 or of 0.06 gives 0.005, and 30 years gives 360
	            // months.
	            rm = rm/12;
	            tm = tm*12;
	            
	           // Array size for the schedule; the input is an integer number of years, so the
	           // product is whole.
	           int months = (int)tm;
	
	           amort amort = new amort(pm,rm,tm);
	           // Shows the fixed payment, such as " 599.55" for 100000 at 6% over 30 years.
	           txtMP.setText(amort.result());
	
	    	   double mpm = amort.calcMP();
	    	
	    	   // With 0 years, months is 0. The do-while body always runs once, so its first store
	    	   // into these empty arrays throws, and the outer catch ends the calculation with no
	    	   // rows or totals and shows Error.
	    	   double amortList[][] = new double [months][4];
	    	   // Total paid is payments times months and total interest is that minus the
	    	   // principal: 360 × 599.55 = 215838 and 215838 − 100000 = 115838.
	    	   tpm = months * mpm;
	    	   tim = tpm-pm;
	    	   String dateList[] = new String [months];
	    	
	    	   // Today's date is the first row's date and the base from which every later date is
	    	   // counted.
	    	   String currentDate = sdf.format(new Date());
	    	   int i = 0;
	    	   
	    	   	do
	    	   	{
	    	   		// First month: for 100000 at 0.005 and 599.55, interest is 500, principal
	    	   		// repaid is 99.55 and the balance is 99900.45.
	    	   		if (i==0)
	    	   		{
	    	   			dateList[i] = currentDate;
	    	   			amortList[i][0]=mpm;
	    	   			amortList[i][1]=pm*rm;
	    	   			amortList[i][2]=amortList[i][0]-amortList[i][1];
	    	   			amortList[i][3]=pm-amortList[i][2];
	    	   		}
	    	   		else
	    	   		{
	    	   			// Each date is counted from the start date, not from the previous row, so
	    	   			// a start on the 31st gives the last day of shorter months without
	    	   			// drifting in later ones.
	    	   			Calendar c = Calendar.getInstance();
	    	   			try {
							c.setTime(sdf.parse(currentDate));
						} catch (ParseException e) {
							e.printStackTrace();
						}
	
	    	   			c.add(Calendar.MONTH, i);

	    	   			dateList[i] = sdf.format(c.getTime());
	    	   			amortList[i][0]=mpm;
	    	   			// Later months charge interest on the previous balance: 99900.45 × 0.005 ≈
	    	   			// 499.50, so 100.05 repays principal and 99800.40 remains.
	    	   			amortList[i][1]=amortList[i-1][3]*rm;
	    	   			amortList[i][2]=amortList[i][0]-amortList[i][1];
	    	   			amortList[i][3]=amortList[i-1][3]-amortList[i][2];
	    	   		}
	    	   		
			       // Amounts are stored as text, and the column affinity of the table converts
			       // them back to numbers, which keeps printf and ORDER BY TERMS numeric.
			       ContentValues values = new ContentValues();
			       values.put("TERMS", String.valueOf(i+1));
			       values.put("DATE", dateList[i]);
			       values.put("MP", String.valueOf(amortList[i][0]));
			       values.put("INTEREST", String.valueOf(amortList[i][1]));
			       values.put("PRINCIPAL", String.valueOf(amortList[i][2]));
			       values.put("BALANCE", String.valueOf(amortList[i][3]));
			       
			       try{
			           // An insert that throws is skipped and the loop goes on, so that month is
			           // simply absent from the table.
			           db.insertWithOnConflict("amort", null, values,SQLiteDatabase.CONFLICT_REPLACE);
			       }catch(Exception e)
	    	   		{
	    	   		}
					   
				   i++;
		           
	    	   	} while(i<tm);
			
				// Re-queries only after every row is in the table, so the list shows the whole
				// schedule at once.
				UpdateAmortList();	   
                txtTP.setText(df.format(tpm));
	    	   	txtTI.setText(df.format(tim));
	    	   	
	    	   	// Passes the values through String so the float matches their decimal text.
	    	   	globalVariable.setTotalPayment(Float.parseFloat(String.valueOf(tpm)));
	    	   	globalVariable.setTotalInterest(Float.parseFloat(String.valueOf(tim)));
	    	   	globalVariable.setPrincipal(Float.parseFloat(txtPrincipal.getText().toString()));
	    	   	
	    	   	// Export and email become usable only after a calculation has filled the table.
	    	   	btnExpExcel2.setEnabled(true);
	    	   	btnSendEmail2.setEnabled(true);
	    	   	
	    	}
	    	catch(Exception e){
	    		Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
	    	}
		
       // Dismissed after both success and error, so the screen is never left blocked.
       pDialog.dismiss();
   }  
	
	}
    
    /**
     * Holds a loan's principal, monthly rate and number of months; the caller must convert yearly
     * figures first, as amortInfoAll does.
     */
    public class amort {
    	
    	double principal;
    	double interest;    	
    	double terms;
    	
    	amort(double p, double r, double t)
    	{
    		principal = p;
    		interest = r;    		
    		terms = t;
    	}
    	
    	// fixed monthly payment for the given principal, monthly rate and number of months
    	double calcMP(){
    		// Standard annuity payment: principal × r / (1 − (1 + r)^−n), with r the monthly rate
    		// and n the number of months. For 100000 at 6% a year over 30 years, r = 0.005 and n =
    		// 360, so (1.005)^−360 ≈ 0.16604 and the payment is about 599.55. A rate of 0 would make
    		// that divisor 0/0, so a rate of 0 repays the principal in equal parts instead.
    		return interest == 0 ? principal/terms : principal/((1 - (1/Math.pow((interest+1), terms)))/interest);
    	}
    	
    	 /**
    	  * Text for the payment field: a leading space and the two-decimal, comma-grouped payment.
    	  */
    	 String result(){
	    	 return " " + df.format(calcMP());
    	}
    }
    
    /**
     * Writes the current rows to amortList.xls in the background, then mails the file from its own
     * thread; the steps that write the workbook match ExportExcelTask.
     */
    private class SendEmailTask extends AsyncTask<String, Void, String> {
    	
    	String Filepath;

		@Override
		protected String doInBackground(String... params) {
			
			try {
				// The Documents folder under external storage is created if missing; mkdirs
				// returns false when it already exists, which is ignored.
				File root = Environment.getExternalStorageDirectory();
				File dir = new File(root.getAbsolutePath()+"/Documents");    		
		    	fileName = "amortList.xls";	 
		    	
		        dir.mkdirs();	        
		        
				try {
					File file = new File(dir, fileName);
	
					WorkbookSettings wbSettings = new WorkbookSettings();
		
				    wbSettings.setLocale(new Locale("en", "EN"));
		
				    WritableWorkbook workbook;
		
				    // Creates or overwrites the workbook file; nothing reaches the file until
				    // write is called.
				    workbook = Workbook.createWorkbook(file, wbSettings);
		
				    WritableSheet sheet = 
				    		workbook.createSheet("amortList", 0);
		
				    // Row 0 holds the six headings in the same column order as the data below.
				    sheet.addCell(new Label(0, 0, "期數"));
				    sheet.addCell(new Label(1, 0, "供款日"));
				    sheet.addCell(new Label(2, 0, "每月供款"));
				    sheet.addCell(new Label(3, 0, "利息"));
				    sheet.addCell(new Label(4, 0, "本金"));
				    sheet.addCell(new Label(5, 0, "結餘"));

				    // Reuses the list query, so the sheet gets the same rows, order and
				    // two-decimal text.
				    Cursor cursorExcel =
				    		db.rawQuery(sqlSearch, null);
				    		
				    String terms2,date2,mp2,interest2,principal2,balance2;

				    if (cursorExcel.moveToFirst()) {
				      do {
				    	 terms2 = cursorExcel.getString(cursorExcel.getColumnIndex("TERMS"));
				    	 date2 = cursorExcel.getString(cursorExcel.getColumnIndex("DATE"));
				    	 mp2 = cursorExcel.getString(cursorExcel.getColumnIndex("MP"));
				    	 interest2 = cursorExcel.getString(cursorExcel.getColumnIndex("INTEREST"));
				    	 principal2 = cursorExcel.getString(cursorExcel.getColumnIndex("PRINCIPAL"));				    	 
				    	 balance2 = cursorExcel.getString(cursorExcel.getColumnIndex("BALANCE"));
		
				    	 // Cursor position 0 goes to sheet row 1, just under the headings.
				    	 int i = cursorExcel.getPosition() + 1;
		
				         sheet.addCell(new Label(0, i, terms2));
				         sheet.addCell(new Label(1, i, date2));
				         sheet.addCell(new Label(2, i, mp2));
				         sheet.addCell(new Label(3, i, interest2));
				         sheet.addCell(new Label(4, i, principal2));
				         sheet.addCell(new Label(5, i, balance2));    
				         
				      } while (cursorExcel.moveToNext());
				    }
				    cursorExcel.close();
		
				  // write puts the cells in the file and close releases it; both must run before
				  // the file is attached.
				  workbook.write();
				    workbook.close();
				  
		
				} catch (Exception e) {
					e.printStackTrace();
					// A null result tells onPostExecute to report an error and skip the email.
					return null;
				}
			
			}
			catch (Exception e2)
			{
				
			}
			// Returns the file name when writing succeeded, or when the outer block failed before
			// the inner one ran.
			return fileName;
		}
		
		@Override
		protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // With no workbook there is nothing to attach, so the dialog closes and an error toast
            // appears.
            if (result == null) {
            	pDialog.dismiss();
            	Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            	return;
            }
            
            // Mail is sent on a plain thread, outside the task's background method, so
            // onPostExecute returns and the confirmation appears without waiting for the send.
            Thread thread = new Thread(new Runnable(){
                public void run() {
                    try {                   	
                     
                        GMailSender sender = new GMailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
                        
                        // The attachment path is rebuilt from the same folder and fileName that
                        // doInBackground wrote.
                        sender.addAttachment(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + fileName, fileName);
                        sender.sendMail("amortList","amortList",
                                "sender@mail.example",
                                email);                        
                    } catch (Exception e) {                        
                    	// a toast can only be shown from the UI thread
                    	MainActivity.this.runOnUiThread(new Runnable() {
                    		public void run() {
                    			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                    		}
                    	});
                    }
                }
            });
            thread.start();
            
            // The confirmation shows as soon as the thread starts; a later failure in the send
            // shows only the Error toast.
            pDialog.dismiss();                     	
          		
        	AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
			showDialog.setTitle("發送用戶手冊到電郵");
			showDialog.setMessage("檔案 : " + fileName +"\n\n已發送到以下電郵:\n" + email);
			  showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			  });
			showDialog.show();
		}
		
        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          pDialog = new ProgressDialog(MainActivity.this);
	      pDialog.setMessage("下載檔案 在 Documents 資料夾中.\n請稍候...");
	      pDialog.setIndeterminate(false);
	      pDialog.setCancelable(false);	                
	      pDialog.show();
        }
      }    
    
	/**
	 * Writes the current rows to amortList.xls under Documents and then offers to open it; the
	 * steps that write the workbook match SendEmailTask.
	 */
	private class ExportExcelTask extends AsyncTask<String, Void, String> {
    	
    	String Filepath;

		@Override
		protected String doInBackground(String... params) {
			
			try {
				File root = Environment.getExternalStorageDirectory();
				File dir = new File(root.getAbsolutePath()+"/Documents");    		
		    	fileName = "amortList.xls";	 
		    	
		        dir.mkdirs();	        
		        
				try {
					File file = new File(dir, fileName);
	
					WorkbookSettings wbSettings = new WorkbookSettings();
		
				    wbSettings.setLocale(new Locale("en", "EN"));
		
				    WritableWorkbook workbook;
		
				    workbook = Workbook.createWorkbook(file, wbSettings);
		
				    WritableSheet sheet = 
				    		workbook.createSheet("amortList", 0);
		
				    sheet.addCell(new Label(0, 0, "期數"));
				    sheet.addCell(new Label(1, 0, "供款日"));
				    sheet.addCell(new Label(2, 0, "每月供款"));
				    sheet.addCell(new Label(3, 0, "利息"));
				    sheet.addCell(new Label(4, 0, "本金"));
				    sheet.addCell(new Label(5, 0, "結餘"));

				    Cursor cursorExcel =
				    		db.rawQuery(sqlSearch, null);
				    		
				    String terms2,date2,mp2,interest2,principal2,balance2;

				    if (cursorExcel.moveToFirst()) {
				      do {
				    	 terms2 = cursorExcel.getString(cursorExcel.getColumnIndex("TERMS"));
				    	 date2 = cursorExcel.getString(cursorExcel.getColumnIndex("DATE"));
				    	 mp2 = cursorExcel.getString(cursorExcel.getColumnIndex("MP"));
				    	 interest2 = cursorExcel.getString(cursorExcel.getColumnIndex("INTEREST"));
				    	 principal2 = cursorExcel.getString(cursorExcel.getColumnIndex("PRINCIPAL"));				    	 
				    	 balance2 = cursorExcel.getString(cursorExcel.getColumnIndex("BALANCE"));
		
				    	 int i = cursorExcel.getPosition() + 1;
		
				         sheet.addCell(new Label(0, i, terms2));
				         sheet.addCell(new Label(1, i, date2));
				         sheet.addCell(new Label(2, i, mp2));
				         sheet.addCell(new Label(3, i, interest2));
				         sheet.addCell(new Label(4, i, principal2));
				         sheet.addCell(new Label(5, i, balance2));    
				         
				      } while (cursorExcel.moveToNext());
				    }
				    cursorExcel.close();
		
				  workbook.write();
				    workbook.close();
				  
		
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			
			}
			catch (Exception e2)
			{
				
			}
			return fileName;
		}
		
		@Override
		protected void onPostExecute(String result) {
            super.onPostExecute(result);            
            
            // The progress dialog closes before the result is checked, so it closes on failure
            // too.
            pDialog.dismiss();
            if (result == null) {
            	Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            	return;
            }
                        
        	AlertDialog.Builder showDialog = new AlertDialog.Builder(MainActivity.this);
			showDialog.setTitle("下載檔案完成");
			showDialog.setMessage("檔案 : " + fileName + " 已下載在 Documents 資料夾內");
			
			showDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
			           // The file is opened by any installed app that handles the Excel MIME type,
			           // using a file Uri to the same path the task wrote.
			           File excelFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + fileName);

			           Intent oExcelFile = new Intent();

			           oExcelFile.setAction(Intent.ACTION_VIEW);
			           oExcelFile.setDataAndType(Uri.fromFile(excelFile), "application/vnd.ms-excel");

		        		startActivity(oExcelFile);
				}
			});
			showDialog.show();
		}
		
        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          // Replaces the shared progress dialog field; the one created here is the one
          // onPostExecute dismisses.
          pDialog = new ProgressDialog(MainActivity.this);
	      pDialog.setMessage("下載檔案 在 Documents 資料夾中.\n請稍候...");
	      pDialog.setIndeterminate(false);
	      pDialog.setCancelable(false);	                
	      pDialog.show();
        }
      }
	
}
