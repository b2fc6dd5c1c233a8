/*
 * Dialog that shows help text read from the question.txt asset. When Send is pressed it dismisses
 * itself and opens an email compose intent. The mail body collects the phone number, service name,
 * device model, market, game version and OS release, each behind a localized label. The
 * constructing context must be the slaser activity, because it is cast and then used to run and
 * start the intent on the UI thread.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuestionActivity extends Dialog {

	Context mc;
	Dialog md;
	slaser laser;
	public QuestionActivity(Context context) {
		super(context);
		
		mc = context;
		md = this;
		laser = (slaser)context;

		// Called before setContentView, because the window feature has to be set before any
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.question);
		TextView qView = (TextView)findViewById(R.id.questionView);
		qView.setText(readText());
		
		Button sendBtn = (Button)findViewById(R.id.send);
		sendBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {

				QuestionActivity.this.md.dismiss();
				laser.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Intent intent = new Intent(Intent.ACTION_SEND);
						String[] Email = { "support@studio.example" };
						String strCC = "";
						strCC += mc.getString(R.string.question_mdn) + slaser.phoneNum + "\n";
						strCC += mc.getString(R.string.question_service) + slaser.serviceName+"\n";
						strCC += mc.getString(R.string.question_model) + android.os.Build.MODEL+"\n";
						strCC += mc.getString(R.string.question_market) + "\ufffd\ufffd\ufffd\ufffd\ufffd\u00f7\ufffd\ufffd\u033d\ufffd\ufffd\ufffd\ufffd\n";
						strCC += mc.getString(R.string.question_game_version) + "1.0.0\n";
						strCC += mc.getString(R.string.question_os)+android.os.Build.VERSION.RELEASE+"\n";
						strCC += mc.getString(R.string.question_title);
						intent.putExtra(Intent.EXTRA_EMAIL, Email);
						intent.putExtra(Intent.EXTRA_SUBJECT, mc.getString(R.string.question_subject));
						intent.putExtra(Intent.EXTRA_TEXT, strCC);
						intent.setType("plain/text");
						laser.startActivity(intent);
					}
				});
				
			}
			
		});
	}
	
	 /**
	  * Takes at most 4096 bytes from a single read call and decodes them with the platform default
	  * charset. An empty asset gives an empty string, because read returns -1 and Math.max clamps
	  * that to 0. An IOException leaves the result null.
	  */
	 private String readText(){
         final String fname = "question.txt";
         String text = null;
         byte[] buffer = new byte[4096];
         try (InputStream textfis = mc.getAssets().open(fname);
              BufferedInputStream textbis = new BufferedInputStream(textfis)) {
                 int length = textbis.read(buffer);
                 text = new String(buffer, 0, Math.max(length, 0));

         }catch (IOException e) { }
         
      return text;
   }

}
