/*
 * Shows a checkable list of friends taken from FacebookMemberAdapter.arSrc, along with invite
 * counters. Invite history is kept as JSON under "fb_members" in the "invited" preferences.
 * Entries whose date is today count toward a daily cap of 20, and one selection is limited to 10.
 * mContext, mDialog, inviteList and today_invite are static and shared with the adapter and the
 * static updateUI and saveInvite. Those methods therefore use the most recently constructed
 * dialog. loadInvite must run before the adapter is built, because the adapter's constructor reads
 * inviteList.
 */
package org.cocos2dx.slaser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookGiftActivity extends Dialog 
{
	static Context mContext;
	slaser laser;
	static Dialog mDialog;
	public static ArrayList<FriendActivity.SaveInvite> inviteList;
	public static int today_invite;
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	public FacebookGiftActivity(Context context) 
	{
		super(context);
		mContext = context;
		mDialog = this;
		laser = (slaser)context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.facebook);
		
		// Must come before the adapter is created below, because that constructor iterates
		// inviteList.
		loadInvite(context);
		
		ImageView imgClose = (ImageView) findViewById(R.id.friendClose);
		imgClose.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		Button invite =(Button)findViewById(R.id.invite);
		invite.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Collects every member whose checked flag is set. When none are set, a toast asks
				// the user to select one.
				ArrayList<FriendUser> sendList = new ArrayList<FriendUser>();
				
				Object[] key = FacebookMemberAdapter.arSrc.keySet().toArray();
				for(int i=0;i<key.length;i++)
				{
					FriendUser member = FacebookMemberAdapter.arSrc.get(key[i]);
					if(member.checked)
						sendList.add(FacebookMemberAdapter.arSrc.get(key[i]));					
				}
				
				// 선택된 친구가 없다.
				if(sendList.size() == 0)
					Toast.makeText(mContext, R.string.friend_must_select, Toast.LENGTH_LONG).show();				
			}
		});
		
		((ListView)findViewById(R.id.listView1)).setAdapter(new FacebookMemberAdapter(context));
		// Called after setAdapter because updateUI fetches the list's adapter and casts it to
		// BaseAdapter.
		updateUI();
	}
	
	/**
	 * Returns false at the first element of subset that superset lacks. An empty subset returns
	 * true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) 
	{
		for (String string : subset) 
		{
			if (!superset.contains(string)) 
			{
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Fills both counters and clears every selection. With today_invite 3, the first line reads 3,
	 * the friend_today_can string, then 17 and a closing parenthesis. The arSrc null check covers
	 * the case where no adapter has been constructed yet.
	 */
	static void updateUI()
	{
		TextView today = (TextView)mDialog.findViewById(R.id.myTodayInvite);
		today.setText(today_invite + mContext.getString(R.string.friend_today_can) + (20 - today_invite) +")");
		
		TextView all = (TextView)mDialog.findViewById(R.id.myAllInvite);
		all.setText(mContext.getString(R.string.friend_my_total) +inviteList.size() );
		
		if(FacebookMemberAdapter.arSrc != null)
		{
			Object[] key = FacebookMemberAdapter.arSrc.keySet().toArray();
			for(int i=0;i<key.length;i++)
			{
				FriendUser member = FacebookMemberAdapter.arSrc.get(key[i]);
				member.checked = false;				
			}			
			FacebookMemberAdapter.checkList.clear();			
		
			ListView myMemberList = (ListView) mDialog.findViewById(R.id.listView1);
			BaseAdapter adapter = (BaseAdapter)myMemberList.getAdapter();
			adapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Rewrites the whole history: each entry becomes {"name", "when"}, with the date formatted as
	 * yyyyMMdd. The time of day is lost, so a reload gives midnight of that day. commit writes
	 * synchronously. A JSONException still appends the partly filled object. The closing updateUI
	 * needs mDialog to be set.
	 */
	public static void saveInvite(Context context)
	{
		SharedPreferences inviteData = context.getSharedPreferences("invited", Context.MODE_PRIVATE); 
		SharedPreferences.Editor inviteEdit = inviteData.edit();
		
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<inviteList.size();i++)
		{
			FriendActivity.SaveInvite invite = inviteList.get(i);
			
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
		inviteEdit.putString("fb_members", jsonArray.toString());
		inviteEdit.commit();
		
		updateUI();
	}
	
	/**
	 * Rebuilds inviteList and today_invite from the preferences. With nothing stored, the default
	 * "" makes the JSONArray constructor throw JSONException. That is caught and leaves an empty
	 * list and a count of 0.
	 */
	public void loadInvite(Context context)
	{
		inviteList = new ArrayList<FriendActivity.SaveInvite>();		
		SharedPreferences inviteData = context.getSharedPreferences("invited", Context.MODE_PRIVATE); 
		String memberStr = inviteData.getString("fb_members", "");
			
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
				
				FriendActivity.SaveInvite invite = new FriendActivity.SaveInvite();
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
				
				// Compares year, month and day through the deprecated local-time Date getters, so
				// only invites dated on the current calendar day are counted.
				Date now = new Date();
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
	 * arSrc and checkList are static, so the dialog's click handler and updateUI read the same
	 * maps. keyList is a sorted snapshot of arSrc's keys taken at construction, and getCount
	 * depends only on that snapshot.
	 */
	public static class FacebookMemberAdapter extends BaseAdapter 
	{
		LayoutInflater mInflater;
		public static HashMap<String, FriendUser> arSrc;
		ArrayList<String> keyList;
		public static ArrayList<String> checkList = new ArrayList<String>();
		Context mContext;
		
		public FacebookMemberAdapter(Context context) 
		{
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mContext = context;
			arSrc = new HashMap<String, FriendUser>();
			
			Object[] keySet = arSrc.keySet().toArray();
			keyList = new ArrayList<String>();
			
			for(int i=0;i<keySet.length;i++)
				keyList.add(keySet[i].toString());

			Collections.sort(keyList);
			
			// Marks users whose name appears in the invite history so that getView hides their
			// checkbox.
			for(int i=0;i<inviteList.size();i++)
			{
				FriendUser user = arSrc.get( inviteList.get(i).name );
				if(user != null)
					user.invited = true;
			}
		}
		
		public int getCount() 
		{
			return keyList.size();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Row views are recycled, so the checkbox visibility and checked state are reset from
			// the member each time rather than inherited from the previous row.
			int res = R.layout.facebooklist;
			if (convertView == null) 
				convertView = mInflater.inflate(res, parent, false);
			
			final FriendUser member = arSrc.get(keyList.get(position));	
			String sname = member.name;	
			
			TextView txtName = (TextView) convertView.findViewById(R.id.li_facebook_name);	
			txtName.setText(sname);
			
			Button button = (Button) convertView.findViewById(R.id.li_facebook_picture);
			CheckBox invite = (CheckBox) convertView.findViewById(R.id.li_facebook_check);

			if(member.invited)
				invite.setVisibility(View.GONE);
			else
				invite.setVisibility(View.VISIBLE);
			
			if(member.checked)
				invite.setChecked(true);
			else
				invite.setChecked(false);
			
			// The 10-per-selection test runs before the daily test. With today_invite 15, the
			// daily limit is 5, so a sixth check is refused. With today_invite 8, the limit of 12
			// is never reached because the cap of 10 stops selection first. A refused tick is
			// undone on the checkbox itself.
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
								Toast.makeText(mContext, FacebookGiftActivity.mContext.getString(R.string.friend_today_is) + (20 - today_invite) + FacebookGiftActivity.mContext.getString(R.string.friend_limit_can), Toast.LENGTH_LONG).show();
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
						// Clearing a box removes the name only when it was recorded, so the flag
						// and checkList stay in step.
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
	 * checked marks selection in the current session. invited marks presence in the saved history.
	 */
	public static class FriendUser
	{
		String name;
		String id;
		String pic_url;
		
		boolean checked;
		boolean invited;		
	}
}
