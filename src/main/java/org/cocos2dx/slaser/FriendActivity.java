/*
 * Reads the device's phone contacts into arMemberList, keyed by display name, and flags those
 * already in the invite history. It shows them as a sorted checkable list, and the invite button
 * passes the checked members to SendActivity. History is stored as JSON under "members" in the
 * "invited" preferences. today_invite counts entries dated today against a daily cap of 20, and
 * one selection is limited to 10. The static fields are shared with FriendGiftActivity, which
 * calls loadInvite before constructing this dialog, and with the static updateUI and saveInvite.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends Dialog 
{
	Cursor phoneCursor;
	static Context mContext;
	slaser laser;
	static Dialog mDialog;
	public static HashMap<String, Member> arMemberList;
	public static ArrayList<SaveInvite> inviteList;
	public static int today_invite;
	
	public FriendActivity(Context context) 
	{
		super(context);
		mContext = context;
		mDialog = this;
		laser = (slaser)context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.friend);
		
		// Because names are the keys, contacts that share a display name collapse into one entry.
		// The row read last, in name order, wins, so a person with several numbers shows only one
		// of them.
		arMemberList = new HashMap<String, Member>();
		
		// Any exception while reading contacts is swallowed, for example when the contacts
		// permission is missing or the cursor is null. arMemberList then holds only the rows read
		// so far.
		try
		{
			Uri uContactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String strProjection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
			
			// 이름을 기준으로 한다.
			phoneCursor = laser.getContentResolver().query(uContactUri, null, null, null, strProjection);
			
			phoneCursor.moveToFirst();
			
			// The query passes a null projection, so all columns are returned and both indexes are
			// looked up by name.
			int nameIndex	= phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			int numberIndex	= phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			
			while (phoneCursor.isAfterLast() == false) 
			{
				String sName = phoneCursor.getString(nameIndex);
				String sTel = phoneCursor.getString(numberIndex);
				
				Member member = new Member(sName, sTel);
				arMemberList.put(sName, member);
				
				phoneCursor.moveToNext();
			}		
		}
		catch(Exception e)
		{
		}
		finally
		{
			// 커서 닫기
			if(phoneCursor != null)
			{
				// Runs in finally so the cursor is released even when reading fails partway.
				phoneCursor.close();
				phoneCursor = null;
			}
		}
		
		// inviteList must already be loaded here. A null list would throw before the adapter
		// exists.
		for(int i=0;i<inviteList.size();i++)
		{
			String name = inviteList.get(i).name;
			Member member = arMemberList.get(name);
			if(member != null)
				member.invited = true;
		}
		
		// The adapter snapshots and sorts the keys at this point, so contacts must be fully read
		// first.
		MemberAdapter myMemberAdapter = new MemberAdapter(context,arMemberList);
		
		ImageView imgClose = (ImageView) findViewById(R.id.friendClose);
		imgClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		ListView myMemberList = (ListView) findViewById(R.id.listView1);
		myMemberList.setAdapter(myMemberAdapter);
		
		Button invite =(Button)findViewById(R.id.invite);
		invite.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ArrayList<Member> sendList = new ArrayList<Member>();
				
				Object[] key = arMemberList.keySet().toArray();
				for(int i=0;i<key.length;i++)
				{
					Member member = arMemberList.get(key[i]);
					if(member.checked)
						sendList.add(arMemberList.get(key[i]));					
				}
				
				// 선택된 친구가 없다.
				if(sendList.size() == 0)
					Toast.makeText(mContext, R.string.friend_must_select, Toast.LENGTH_LONG).show();
				else
				{
					// Only the checked members are passed on. SendActivity receives the same
					// Member objects, not copies.
					SendActivity dialog = new SendActivity(mContext, sendList);				
	                dialog.show();
				}
			}
		});
		
		updateUI();
	}
	
	/**
	 * Refreshes the counters and clears all selections, as in the Facebook dialog. arMemberList is
	 * not null-checked because the constructor fills it before the first call.
	 */
	static void updateUI()
	{
		TextView today = (TextView)mDialog.findViewById(R.id.myTodayInvite);
		today.setText(today_invite + mContext.getString(R.string.friend_today_can) + (20 - today_invite) +")");
		
		TextView all = (TextView)mDialog.findViewById(R.id.myAllInvite);
		all.setText(mContext.getString(R.string.friend_my_total) +inviteList.size() );
		
		Object[] key = arMemberList.keySet().toArray();
		for(int i=0;i<key.length;i++)
		{
			Member member = arMemberList.get(key[i]);
			member.checked = false;				
		}			
		MemberAdapter.checkList.clear();
			
		ListView myMemberList = (ListView) mDialog.findViewById(R.id.listView1);
		BaseAdapter adapter = (BaseAdapter)myMemberList.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Serialises the full inviteList, with dates as yyyyMMdd, replacing the "members" value. It
	 * then calls updateUI, which needs a constructed dialog.
	 */
	public static void saveInvite(Context context)
	{
		SharedPreferences inviteData = context.getSharedPreferences("invited", Context.MODE_PRIVATE); 
		SharedPreferences.Editor inviteEdit = inviteData.edit();
		
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<inviteList.size();i++)
		{
			SaveInvite invite = inviteList.get(i);
			
			JSONObject jsonObject = new JSONObject();
			try 
			{
				jsonObject.put("name", invite.name);
				
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);				
				jsonObject.put("when",format.format(invite.when));
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}
		inviteEdit.putString("members", jsonArray.toString());
		inviteEdit.commit();
		
		updateUI();
	}
	
	/**
	 * Static so that FriendGiftActivity can load the history before this dialog exists. With no
	 * stored value, the JSONException from parsing "" is caught, and the list stays empty with
	 * today_invite 0.
	 */
	public static void loadInvite(Context context)
	{
		inviteList = new ArrayList<SaveInvite>();		
		SharedPreferences inviteData = context.getSharedPreferences("invited", Context.MODE_PRIVATE); 
		String memberStr = inviteData.getString("members", "");
			
		try 
		{
			today_invite = 0;
			JSONArray jsonArray = new JSONArray(memberStr);		
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String name = jsonObject.getString("name");
				String when = jsonObject.getString("when");
				
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				
				SaveInvite invite = new SaveInvite();
				invite.name = name;
				try 
				{
					invite.when = format.parse(when);
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				
				inviteList.add(invite);
				
				Date now = new Date();
				// Counts an entry only when its year, month and day match the current local date.
				if(invite.when.getYear() == now.getYear() &&
				   invite.when.getMonth() == now.getMonth() &&
				   invite.when.getDate() == now.getDate() )
					today_invite ++;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shares checkList statically with updateUI, which clears it. keyList is a sorted copy of the
	 * map's keys, and rows are looked up by position through it.
	 */
	static class MemberAdapter extends BaseAdapter 
	{
		LayoutInflater mInflater;
		HashMap<String, Member> arSrc;
		ArrayList<String> keyList;
		public static ArrayList<String> checkList = new ArrayList<String>();
		Context mContext;
		
		public MemberAdapter(Context context, HashMap<String, Member> listItem) 
		{
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mContext = context;
			arSrc = listItem;
			
			Object[] keySet = arSrc.keySet().toArray();
			keyList = new ArrayList<String>();
			
			for(int i=0;i<keySet.length;i++)
				keyList.add(keySet[i].toString());

			Collections.sort(keyList);
		}
		
		public int getCount() 
		{
			return keyList.size();
		}

		public Object getItem(int position) 
		{
			return arSrc.get(keyList.get(position));
		}

		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			int res = R.layout.contactlist;
			if (convertView == null) 
				convertView = mInflater.inflate(res, parent, false);
			
			// Recycled rows have their checkbox visibility and state reset from the member each
			// time.
			final Member member = arSrc.get(keyList.get(position));	
			String sname = member.name;	
			String sphone = member.phone;
			
			TextView txtName = (TextView) convertView.findViewById(R.id.txtName);	
			txtName.setText(sname);
			
			TextView txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);	
			txtPhone.setText(sphone);
			
			CheckBox invite = (CheckBox) convertView.findViewById(R.id.chk_invite);

			if(member.invited)
				invite.setVisibility(View.GONE);
			else
				invite.setVisibility(View.VISIBLE);
			
			if(member.checked)
				invite.setChecked(true);
			else
				invite.setChecked(false);
			
			// The 10-per-selection test runs first, then the daily remainder 20 - today_invite.
			// With today_invite 17, a fourth tick is refused because the size equals 3. A refused
			// tick is unset on the checkbox.
			invite.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					boolean bCheck = ((CheckBox)v).isChecked();
					if(bCheck)
					{
						if(checkList.contains(member.name) == false)
						{
							if(checkList.size() == 10)
							{
								Toast.makeText(mContext, R.string.friend_once_can, Toast.LENGTH_LONG).show();
								((CheckBox)v).setChecked(false);
							}
							else if(checkList.size() == 20 - today_invite)
							{
								Toast.makeText(mContext, FriendActivity.mContext.getString(R.string.friend_today_is) + (20 - today_invite) + FriendActivity.mContext.getString(R.string.friend_limit_can), Toast.LENGTH_LONG).show();
								((CheckBox)v).setChecked(false);
							}
							else
							{
								member.checked = true;
								checkList.add(member.name);
							}
						}
					}
					else
					{
						if(checkList.contains(member.name))
						{
							member.checked = false;
							checkList.remove(member.name);
						}
					}
				}
			});
		
			return convertView;
		}
	}
	
	/**
	 * One history entry: the contact's display name and the day of the invite.
	 */
	public static class SaveInvite
	{
		String name;
		java.util.Date when;
		
	}
	
	/**
	 * A non-static inner class, so each Member needs an enclosing FriendActivity, which the
	 * constructor provides.
	 */
	class Member
	{
		
		public Member(String _name, String _phone)
		{
			name = _name;
			phone = _phone;
			invited = false;
			checked = false;
		}
		
		public String name;
		public String phone;
		public boolean invited;
		public boolean checked;		
	}
}
