/*
 * Confirmation dialog for sending to a chosen list of friends, with one constructor for each kind
 * of list. On OK, the contact-list version texts each member, marks them invited and appends a
 * dated record to FriendActivity.inviteList. It then computes a hint reward, hands it to native
 * code on the GL thread, updates today's count and saves. The second constructor sends no texts
 * and pays no milestone bonus: each recipient earns one hint. Cancel only dismisses.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class SendActivity extends Dialog 
{
	Context mc;
	Dialog md;
	slaser laser;

	ArrayList<FriendActivity.Member> sendMember;
	/**
	 * Implemented in native code and called only from Runnables posted with runOnGLThread.
	 */
	private native void itemForFriend(int numOfFriend);
	
	public SendActivity(Context context, ArrayList<FriendActivity.Member> send) {
		super(context);
		
		mc = context;
		md = this;
		laser = (slaser)context;

		sendMember = send;
		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.send);

		TextView txtWho = (TextView)findViewById(R.id.txtWho);
		// The list must hold at least one member, since get(0) is read unconditionally. With three
		// members, the text names the first one and shows 2 for the rest.
		if (sendMember.size() == 1) {
		   txtWho.setText(sendMember.get(0).name + mc.getString(R.string.send_target)+"\n"+mc.getString(R.string.send_question));
		}
		else {
		   txtWho.setText(sendMember.get(0).name+mc.getString(R.string.send_targets)+(sendMember.size() - 1)+mc.getString(R.string.send_target_num) + "\n" +mc.getString(R.string.send_question));
		}
		
		TextView txtComment = (TextView)findViewById(R.id.txtComment);
		txtComment.setText(R.string.send_present);
		
		Button btnOkay = (Button)findViewById(R.id.sendOkay);
		btnOkay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				md.dismiss();
				
				// Records are added before the count below is taken, so total already includes
				// this batch.
				for (int i=0; i<sendMember.size(); i++)
				{
					FriendActivity.Member member = sendMember.get(i);
					sendSMS(member.phone);
					member.invited = true;
					
					FriendActivity.SaveInvite si = new FriendActivity.SaveInvite();
					si.name = member.name;
					si.when = new Date();
					FriendActivity.inviteList.add(si);
				}
				
				// 누적 초대 수가 기준치를 넘으면 보너스 힌트 지급
				int[] checkTable = {10, 30, 60, 80, 100};
				int[] hintTable = {5,10,15,20, 30};
				int numHint = sendMember.size();
				// now keeps the plain batch size, because numHint grows with bonuses.
				int now = numHint;
				int total = FriendActivity.inviteList.size();
				// A milestone pays only when this batch crosses it. With 8 prior invites and 3 new
				// ones, total is 11, and 11-3=8 is below 10 while 11 reaches 10, so 5 hints are
				// added for 8 in all. A batch going from 25 to 65 crosses both 30 and 60 and adds
				// 10+15.
				for (int i=0; i<checkTable.length; i++) {
					// 이번 초대로 기준치를 처음 넘은 경우
					if ((total - now < checkTable[i]) && (total >= checkTable[i])) {
						numHint += hintTable[i];
					}
				}

				// Copied into a final local so the anonymous Runnable can capture it.
				final int sumHint = numHint;
				laser.runOnGLThread(new Runnable()
				{

					public void run()
					{
						itemForFriend(sumHint);
					}
					
				});
				
				// Adds only the batch size, not the bonus hints.
				FriendActivity.today_invite = FriendActivity.today_invite + now;

				FriendActivity.saveInvite(mc);
				return;
			}
		});
		Button btnCancel = (Button)findViewById(R.id.sendCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				md.dismiss();
			}
		});
	}
	
	/**
	 * Sends one text per call with no PendingIntents, so send and delivery status are not observed
	 * here.
	 */
	protected void sendSMS(String phone){
		
		SmsManager sm = SmsManager.getDefault();
		if("G".equals("S"))
			sm.sendTextMessage(phone, null, mc.getString(R.string.send_sms_title_tstore), null, null);
		else
			sm.sendTextMessage(phone, null, mc.getString(R.string.send_sms_title), null, null);
	}
	

	////////////////////////////////////
	// FACEBOOK
	////////////////////////////////////
	
   	ArrayList<FacebookGiftActivity.FriendUser> sendUser;
   	public SendActivity(Context context, boolean useless, ArrayList<FacebookGiftActivity.FriendUser> send) {
   		super(context);
		
		mc = context;
		md = this;
		laser = (slaser)context;

		sendUser = send;
		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.send);

		TextView txtWho = (TextView)findViewById(R.id.txtWho);
		if (sendUser.size() == 1) {
		   txtWho.setText(sendUser.get(0).name + mc.getString(R.string.send_target)+"\n"+mc.getString(R.string.send_question));
		}
		else {
		   txtWho.setText(sendUser.get(0).name+mc.getString(R.string.send_targets)+(sendUser.size() - 1)+mc.getString(R.string.send_target_num) + "\n" +mc.getString(R.string.send_question));
		}
		
		TextView txtComment = (TextView)findViewById(R.id.txtComment);
		txtComment.setText(R.string.send_present);
		
		Button btnOkay = (Button)findViewById(R.id.sendOkay);
		btnOkay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				md.dismiss();
				
				// Joins the recipient ids with commas and no trailing comma: ids a, b and c give
				// "a,b,c".
				String tags = "";
				for (int i=0; i<sendUser.size(); i++)
				{
					FacebookGiftActivity.FriendUser member = sendUser.get(i);
					
					if (i < sendUser.size() - 1)
						tags += member.id + ",";
					else tags += member.id;
				}
				
				// Here each recipient is worth exactly one hint, and no milestone table applies.
				int now = sendUser.size();
				final int sumHint = now;
				laser.runOnGLThread(new Runnable()
				{

					public void run()
					{
						itemForFriend(sumHint);
					}
					
				});
				
				FacebookGiftActivity.today_invite = FacebookGiftActivity.today_invite + now;

				FacebookGiftActivity.saveInvite(mc);
				return;
			}
		});
		Button btnCancel = (Button)findViewById(R.id.sendCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				md.dismiss();
			}
		});
   	}

}
