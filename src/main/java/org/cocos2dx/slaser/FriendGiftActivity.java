/*
 * Shows an intro dialog with the total number of saved invites. It first loads the invite history
 * into FriendActivity's static state. The okay button closes this dialog and opens FriendActivity,
 * which relies on that loaded history.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class FriendGiftActivity extends Dialog {

	Context mContext;
	public FriendGiftActivity(Context context) 
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.friendgift);
		mContext = context;
		
		// Must run before the inviteList size is read below, and before FriendActivity is
		// constructed, since both use FriendActivity.inviteList.
		FriendActivity.loadInvite(mContext);
		
		Button okay =(Button)findViewById(R.id.okay);
		okay.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
				
				new FriendActivity(mContext).show();
			}
		});
		
		ImageView imgClose = (ImageView) findViewById(R.id.friendClose);
		imgClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		TextView all = (TextView)findViewById(R.id.myAllInvite);
		// The count is placed between the gift_current and gift_number strings.
		all.setText(mContext.getString(R.string.gift_current) + FriendActivity.inviteList.size() + mContext.getString(R.string.gift_number));
			
	}
	
}
