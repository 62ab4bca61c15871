/*
 * Keeps three loan totals (interest, payment, principal) in fields on the Application object, so
 * any activity can read them through getApplicationContext. Each value is 0 until its setter is
 * called, and all of them are held only in memory.
 */
package com.example.amortization;

import android.app.Application;

public class GlobalClass extends Application{
    private float totalInterest;
    private float totalPayment;
    private float principal;   
    
    public float getTotalInterest(){
            return totalInterest;
    }
    
    public void setTotalInterest(float aTotalInterest){
    	totalInterest = aTotalInterest;
    }
    
    public float getTotalPayment(){
        return totalPayment;
}

    public void setTotalPayment(float aTotalPayment){
    		totalPayment = aTotalPayment;
    }
    
    public float getPrincipal(){
        return principal;
}

    public void setPrincipal(float aPrincipal){
    		principal = aPrincipal;
    }
}
