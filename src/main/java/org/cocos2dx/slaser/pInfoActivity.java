/*
 * Consent dialog that shows the text of the 0004_.txt asset and lets play continue only after the
 * agree box is checked. OK with the box ticked dismisses the dialog and calls native
 * startFromTitle on the GL thread. OK without it shows a notice and keeps the dialog open. Closing
 * through the image or the back key asks for confirmation, and confirming dismisses the dialog and
 * calls native quitGame.
 */
package org.cocos2dx.slaser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class pInfoActivity extends Dialog {

	Context mc;
	Dialog md;
	slaser laser;
	
	/**
	 * Both are implemented in native code. startFromTitle is posted to the GL thread, while
	 * quitGame is called directly from the alert's click handler on the UI thread.
	 */
	private native void quitGame();
	private native void startFromTitle();
	
	
	public pInfoActivity(Context context) {
		super(context);
		
		mc = context;
		md = this;
		laser = (slaser)context;

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.pinfo);
		TextView info_subject = (TextView)findViewById(R.id.infoView);
		info_subject.setText(readText());
		
		ImageView info_close = (ImageView)findViewById(R.id.info_close);
		info_close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		Button okayBtn = (Button)findViewById(R.id.okay);
		okayBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				CheckBox agreeChk = (CheckBox)findViewById(R.id.agree);
				boolean isAgree = agreeChk.isChecked();

				if (isAgree == false) {
					new AlertDialog.Builder(mc)
		            .setIcon(R.drawable.icon)
		            .setTitle(R.string.info_must_title)
		            .setMessage(R.string.info_must_content)
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                 }
		            })
		            .show();
				}
				else {
					md.dismiss();

					laser.runOnGLThread(new Runnable()
					{

						public void run()
						{
							startFromTitle();
						}
						
					});
				}
			}
		});
	}
	
	/**
	 * Overrides the dialog's back handling so that back and the close image never dismiss it
	 * silently. Cancel closes only the alert and leaves this dialog open.
	 */
	public void onBackPressed()
	{
		new AlertDialog.Builder(mc)
		.setIcon(R.drawable.icon)
		.setTitle(R.string.info_close_title)
		.setMessage(R.string.info_close_content)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		        md.dismiss();
		        quitGame();
		     }
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		     }
		})
		.show();
	}
	
	/**
	 * Takes at most 4096 bytes from one read and decodes them with the platform default charset.
	 * An empty asset yields an empty string, and an IOException leaves the result null.
	 */
	private String readText(){
        final String fname = "0004_.txt";
        String text = null;
        byte[] buffer = new byte[4096];	// 4K
        try (InputStream textfis = mc.getAssets().open(fname);
             BufferedInputStream textbis = new BufferedInputStream(textfis)) {
                int length = textbis.read(buffer);
                text = new String(buffer, 0, Math.max(length, 0));

        }catch (IOException e) { }
         
     return text;
  }
}
