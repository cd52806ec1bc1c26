/*
 * Places a phone call by starting an ACTION_CALL intent for phoneNumber from the stored context;
 * the intent is built on the first call and reused by later ones.
 */
package com.torlavik;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Caller {
	String phoneNumber;
	private Intent intent;
	private Context mContext;

    public Caller(Context context) {
        mContext = context;
    }
    
	void call(){
		if(intent==null){
			intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			
		}
		
	}
	
}
