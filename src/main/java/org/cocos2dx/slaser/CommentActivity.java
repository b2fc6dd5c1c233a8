/*
 * Shows a borderless dialog with the text of the bundled asset comment.txt and yes/no buttons. The
 * constructor casts its context to slaser, so the dialog must be created from that activity. Yes
 * closes the dialog and posts two tasks: one on the UI thread opens a web URL carrying
 * slaser.phoneNum, and one on the GL thread calls the native itemForComment. No and the close
 * image only close the dialog.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommentActivity extends Dialog {
	Context mContext;
	Dialog mDialog;
	slaser laser;
	public CommentActivity(Context context) {
		super(context);
		mContext = context;
		mDialog = this;
		// The cast throws ClassCastException if the dialog is built with any other Context type.
		laser = (slaser)context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background removes the default dialog frame, so only the layout's
		// own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.comment);
		
		TextView cView = (TextView) findViewById(R.id.textComment);
		// readText returns null when the asset cannot be opened or read.
		cView.setText(readText());
		
		ImageView imgClose = (ImageView) findViewById(R.id.commentClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		 Button btnYes = (Button) findViewById(R.id.cmtYes);
		 btnYes.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 
			 mDialog.dismiss();
			// The two tasks go to different threads, so the browser launch and the native call
			// have no fixed order relative to each other.
			laser.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW,	Uri.parse("https://m.sms-gateway.example/sms_snd.asp?pnum=" + slaser.phoneNum + "&telco=G&gid=210"));
					laser.startActivity(sendIntent);
				}
			});
			laser.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					itemForComment();
				}
			});
		 }
		 });
		
		 Button btnNo = (Button) findViewById(R.id.cmtNo);
		 btnNo.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 mDialog.dismiss();
		 }
		 });
		
	}
	
	
	/**
	 * Keeps only the bytes that one read into a 4096-byte buffer returns and decodes them with the
	 * platform default charset. For an empty file read returns -1, and Math.max turns that into a
	 * length of 0, which gives "". Any IOException is swallowed and null is returned.
	 */
	private String readText(){
		
		String text = null;
		try (InputStream textfis = mContext.getAssets().open("comment.txt");
			BufferedInputStream textbis = new BufferedInputStream(textfis)) {
			
			byte []buffer = new byte [4096];
			int length = textbis.read(buffer);
			
			text = new String(buffer, 0, Math.max(length, 0));
		} catch (IOException e) {
		}
		
	
	
		return text;
	}
	

	/**
	 * Implemented in native code and called only from the GL-thread runnable above.
	 */
	private native void itemForComment();

}
