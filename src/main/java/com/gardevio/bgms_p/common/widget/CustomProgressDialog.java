/*
 * Keeps one shared loading dialog in a static field. createDialog builds it from a style and
 * layout when none exists or the caller's context differs, then returns it so callers can set a
 * message and show it. Once the window's focus changes, the dialog starts the frame animation
 * behind its icon. Touches outside the dialog never cancel it.
 */
package com.gardevio.bgms_p.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

public class CustomProgressDialog extends Dialog
{
	/**
	 * The one instance createDialog hands out. A call with any other context overwrites it with a
	 * new dialog.
	 */
	private static CustomProgressDialog customProgressDialog;
	
	private Context mContext;
	
	public CustomProgressDialog(Context context) 
	{
		super(context);
		this.mContext = context;
	}
	
	public CustomProgressDialog(Context context, int theme)
	{
		super(context, theme);
		 this.mContext = context;
	}
	
	/**
	 * Returns the shared dialog, building it with double-checked locking on the first call and
	 * again whenever the context differs, so the dialog is bound to the calling screen.
	 */
	public static CustomProgressDialog createDialog(Context context)
	{
		// Contexts are compared by reference with !=, so any different context object triggers a
		// rebuild, even one for the same screen.
		if (customProgressDialog == null || customProgressDialog.mContext != context)
		{
		    synchronized (CustomProgressDialog.class) 
		    {
		        if (customProgressDialog == null || customProgressDialog.mContext != context)
		        {
	                customProgressDialog = new CustomProgressDialog(context,R.style.style_other_custom_progress_dialog);
	                
	                customProgressDialog.setContentView(R.layout.view_common_custom_progress_dialog);
	                
	                // The gravity is changed in place on the window's attribute object after the
	                // content view is set.
	                customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	                
	                customProgressDialog.setCanceledOnTouchOutside(false);
		        }
            }
        }
		return customProgressDialog;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The layout's icon must have an AnimationDrawable background for this cast to work.
		// Starting the animation here means the drawable belongs to a shown window. hasFocus is
		// not checked, so this runs when focus is lost as well as when it is gained.
		ImageView imageView = (ImageView) findViewById(R.id.common_custom_progress_dialog_id_icon);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        if (animationDrawable != null)
        {
        	animationDrawable.start();
		}
    }
	
	public CustomProgressDialog setTitile(String strTitle)
	{
        return this;
    }
	
	public CustomProgressDialog setMessage(String strMessage)
	{
        // Looks the text view up in the current content view. If it is not found, the message is
        // skipped without error.
        TextView tvMsg = (TextView) findViewById(R.id.common_custom_progress_dialog_id_text);
        
        if (tvMsg != null)
        {
        	tvMsg.setText(strMessage);
		}
        
        return this;
    }
	
	public CustomProgressDialog setMessage(int resId)
	{
		// Resolves the string through the context given at construction.
		return setMessage(mContext.getString(resId));
	}

    /**
     * Whatever value callers pass, false is applied, so outside touches never cancel the dialog;
     * the call made in createDialog also lands here.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }


}
