/*
 * Shows a long toast with one of six icons placed before its text.
 */
package com.tencent.tmgp.underworld;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EngineToast {

	public Toast toast;

	public EngineToast( Underworld SetInstance )
	{
		Instance = SetInstance;
	}
	/**
	 * Reuses the default toast layout: it takes the first child as the message view, empties the
	 * layout, then adds the icon and the message back so the icon comes first. The default view
	 * must be a LinearLayout whose first child is the TextView, or the casts fail. An iType of 0
	 * to 5 picks an icon; any other value adds an empty ImageView.
	 */
	public void ShowToast(CharSequence strData, int iType) {
	        toast = Toast.makeText(Instance,strData,Toast.LENGTH_LONG);
            LinearLayout	Toastview	= (LinearLayout)toast.getView();
       		TextView		message		= (TextView)Toastview.getChildAt(0);
       		Toastview.removeAllViews();
       		ImageView	img	= new ImageView( Instance );
            switch (iType) {
            case 0:
                img.setImageResource(R.drawable.push_icon_01);
                break;

            case 1:
                img.setImageResource(R.drawable.push_icon_02);
                break;

            case 2:
                img.setImageResource(R.drawable.push_icon_03);
                break;

            case 3:
                img.setImageResource(R.drawable.push_icon_04);
                break;

            case 4:
                img.setImageResource(R.drawable.push_icon_05);
                break;

            case 5:
                img.setImageResource(  R.drawable.push_icon_06);
                break;
            }

        
            Toastview.addView(img);
            Toastview.addView(message);
        
        toast.show();
        
	}
	public Underworld Instance;

}
