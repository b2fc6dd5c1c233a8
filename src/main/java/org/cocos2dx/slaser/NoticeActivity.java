/*
 * Activity with no title bar and a transparent background that loads a notice web page into a
 * WebView, passing slaser.phoneNum as a query parameter. The close image calls onBackPressed,
 * which by default finishes the activity.
 */
package org.cocos2dx.slaser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

public class NoticeActivity extends Activity
{

	Context mc;
	slaser laser;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mc = this;
        
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.notice);
        WebView notice = (WebView)findViewById(R.id.noticeView);
        notice.loadUrl("https://notice.example/notice/notice_main.asp?pnum="+slaser.phoneNum + "&Telco=G&Gid=210");
        ImageView imgClose = (ImageView)findViewById(R.id.imgClose);
        
		imgClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
    }
}
