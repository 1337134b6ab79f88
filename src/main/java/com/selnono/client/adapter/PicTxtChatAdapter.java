/*
 * Binds a consultation's message list to two row layouts: tip rows for source types 10 and 3, and
 * message rows for every other type. getView picks the layout through getViewByAnswer and caches
 * the found child views in a PicChatHolder tag. It fills the avatar and name for source type 2
 * from the current user and for type 1 from the docPerson given to the constructor, then hands off
 * to handleSystemAnser or handleDefaultAnswer. Message rows parse relate_file JSON into one
 * attachment card and an image grid, whose taps open the record screen, a profile, a web page or
 * GallyImageActivity through StartGallyView. updateItem swaps in a new list and redraws.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.c;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.pictxt.PicAnswerDetail;
import com.selnono.client.ui.GallyImageActivity;
import com.selnono.client.ui.blog.BlogWebView;
import com.selnono.client.ui.contact.ClientMsgRecord;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PicTxtChatAdapter extends BaseAdapter {
	/**
	 * Set up in the constructor and used for every avatar, name-card and grid load in this
	 * adapter.
	 */
	public BitmapUtils bitmapUtils;
	Context ctx;
	/**
	 * Read by position on every getCount, getItem and getView call, and replaced by updateItem;
	 * the adapter keeps the caller's list reference.
	 */
	List<PicAnswerDetail> chatlist;

	private LayoutInflater layoutInflater;
	private final static int CHAT_DEFAULT_MESSAGE = 0;
	private final static int CHAT_SYSTEM_NOTIFY_MESSAGE = 1;
	/**
	 * May be null; the doctor's avatar, name and avatar tap for source type 1 are then skipped.
	 */
	DocPerson docPerson;

	public PicTxtChatAdapter(Context context, List<PicAnswerDetail> lists, DocPerson person) {
		chatlist = lists;
		docPerson = person;
		ctx = context;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = c.g();
		// Loading and failed loads show the same drawable, so a slow or broken URL leaves a blank
		// image rather than a stale one.
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_white);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_white);
	}

	/**
	 * The source-type test must match getItemViewType and getView, or a recycled view from the
	 * other layout would be searched for ids it lacks.
	 */
	private View getViewByAnswer(PicAnswerDetail answer) {
		View v = null;
		if (answer.getSource_type() == 10 || answer.getSource_type() == 3) {
			v = layoutInflater.inflate(R.layout.row_pictxt_chat_tip, null);
		} else {
			v = layoutInflater.inflate(R.layout.row_pictxt_chat_client, null);
		}
		return v;
	}

	@Override
	public int getCount() {
		return chatlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return chatlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for tip rows and 0 otherwise, so ListView only hands getView a recycled view
		// inflated from the same layout as the row it binds.
		PicAnswerDetail relaPerson = chatlist.get(position);
		int type;
		if (relaPerson.getSource_type() == 10 || relaPerson.getSource_type() == 3) {
			type = CHAT_SYSTEM_NOTIFY_MESSAGE;
		} else {
			type = CHAT_DEFAULT_MESSAGE;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {

		// Two types, matching the constants 0 and 1; every value getItemViewType returns must stay
		// below this count.
		return 2;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		PicAnswerDetail answer = chatlist.get(index);
		PicChatHolder holder;
		// Only a new view looks up children. A tip row's holder leaves imglogo, imghealth, rtltxt
		// and imageGridView null, which is why handleSystemAnser touches only illness, name, time
		// and healthrtl.
		if (view == null) {
			view = getViewByAnswer(answer);
			holder = new PicChatHolder();
			if (answer.getSource_type() == 10 || answer.getSource_type() == 3) {
				holder.healthrtl = (RelativeLayout) view.findViewById(R.id.pictxt_chat_all);
				holder.illness = (TextView) view.findViewById(R.id.pictxt_chat_tip1);
				holder.name = (TextView) view.findViewById(R.id.pictxt_chat_tip2);
				holder.time = (TextView) view.findViewById(R.id.pictxt_chat_tip3);
			} else {
				holder.imglogo = (ImageView) view.findViewById(R.id.pictxt_chat_client_logo);
				holder.healthrtl = (RelativeLayout) view.findViewById(R.id.pictxt_health_rtl);
				holder.imghealth = (ImageView) view.findViewById(R.id.pictxt_chat_chealth);
				holder.rtltxt = (TextView) view.findViewById(R.id.pictxt_chat_txt);
				holder.illness = (TextView) view.findViewById(R.id.pictxt_chat_client_illness);
				holder.name = (TextView) view.findViewById(R.id.pictxt_chat_client_name);
				holder.time = (TextView) view.findViewById(R.id.pictxt_chat_client_time);

				holder.imageGridView = (ExpandGridView) view.findViewById(R.id.pictxt_chat_c_grid);

			}

			view.setTag(holder);
		} else {
			holder = (PicChatHolder) view.getTag();
		}
		// Types 2 and 1 are never tip types, so imglogo is always set from the message layout when
		// this runs.
		if (answer.getSource_type() == 2) {
			bitmapUtils.display(holder.imglogo, AppConfig.currentUser.logo);
			holder.name.setText(AppConfig.currentUser.real_name);
		} else if (answer.getSource_type() == 1 && docPerson != null) {
			bitmapUtils.display(holder.imglogo, docPerson.logo);
			holder.name.setText(docPerson.real_name);
		}
		if (answer.getSource_type() == 10 || answer.getSource_type() == 3) {
			this.handleSystemAnser(holder, answer);
		} else {

			this.handleDefaultAnswer(holder, answer);
		}
		return view;
	}

	/**
	 * Maps each URL through AppUtils.getImageUrl with 0, sends the list as a JSON string under
	 * "URL" and the tapped grid position under "PT"; index is the position in urls, unchanged by
	 * the mapping.
	 */
	void StartGallyView(List<String> urls, int index) {
		List<String> tmpurl = new ArrayList<String>();
		for (String url : urls) {
			tmpurl.add(AppUtils.getImageUrl(url, 0));
		}
		Intent intent = new Intent(ctx, GallyImageActivity.class);
		String json = JSON.toJSONString(tmpurl);
		intent.putExtra("URL", json);
		intent.putExtra("PT", index);
		ctx.startActivity(intent);
	}

	void handleDefaultAnswer(final PicChatHolder holder, final PicAnswerDetail answer) {

		// The message text is hidden when empty, so a row carrying only attachments shows no blank
		// line.
		if (AppUtils.isEmpty(answer.getMessage())) {
			holder.illness.setVisibility(View.GONE);
		} else {
			holder.illness.setVisibility(View.VISIBLE);
		}
		// create_time is in seconds; the 1000L factor makes the product long, e.g. 1,600,000,000 s
		// becomes 1,600,000,000,000 ms, far beyond int range.
		holder.time.setText(DateUtils.getTimestampString(new Date(answer.getCreate_time() * 1000L)));
		holder.illness.setText(answer.getMessage());
		// The length > 3 test skips short payloads such as "{}" (length 2); each key below uses
		// the same threshold.
		if (answer.getRelate_file() != null && answer.getRelate_file().length() > 3) {
			JSONObject relaobj = JSON.parseObject(answer.getRelate_file());
			String record = relaobj.getString("record");
			String image = relaobj.getString("image");
			String name_card = relaobj.getString("name_card");
			String issue = relaobj.getString("issue");
			// At most one card per row: record wins over name_card, and name_card over issue;
			// image is checked on its own, so a row can have both a card and a grid.
			if (record != null && record.length() > 3) {
				holder.healthrtl.setVisibility(View.VISIBLE);
				// The imghealth tags are the only state the healthrtl click listener reads, so
				// each branch sets its own tag and clears the others it knows of.
				holder.imghealth.setTag(R.id.pic_txt_chat_draft, record);
				holder.imghealth.setTag(R.id.pic_txt_chat_evaluate, null);
				holder.imghealth.setImageResource(R.drawable.pictxt_health);
				holder.rtltxt.setText("点击查看病历");
			} else if (name_card != null && name_card.length() > 3) {
				holder.healthrtl.setVisibility(View.VISIBLE);
				holder.imghealth.setImageResource(R.drawable.default_avatar);

				{
					// name_card is parsed as a DocPerson; its logo goes into the card image and
					// its user_id becomes the tag that opens MyPreView.
					DocPerson person = JSON.parseObject(name_card, DocPerson.class);
					bitmapUtils.display(holder.imghealth, person.logo);
					holder.rtltxt.setText(person.real_name + "医师");
					holder.imghealth.setTag(R.id.pic_txt_chat_draft, null);
					holder.imghealth.setTag(R.id.pic_txt_chat_evaluate, person.user_id);
				}
			} else if (issue != null && issue.length() > 3) {
				holder.healthrtl.setVisibility(View.VISIBLE);
				holder.imghealth.setImageResource(R.drawable.chat_item_questionnaire);
				// issue is itself a JSON object; only issue_name is shown now, and the whole
				// string is kept in the pic_txt_top tag for the click.
				JSONObject obj = JSON.parseObject(issue);
				String title = obj.getString("issue_name");
				holder.rtltxt.setText(title);
				holder.imghealth.setTag(R.id.pic_txt_top, issue);
				holder.imghealth.setTag(R.id.pic_txt_chat_draft, null);
				holder.imghealth.setTag(R.id.pic_txt_chat_evaluate, null);
			} else {
				holder.healthrtl.setVisibility(View.GONE);
			}
			if (image != null && image.length() > 3) {
				// image is a JSON array of URL strings; list is final so the grid click captures
				// the same list it shows, and a new adapter is built on each bind.
				final List<String> list = JSON.parseArray(image, String.class);
				holder.imageGridView.setVisibility(View.VISIBLE);
				HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(ctx, list);
				holder.imageGridView.setAdapter(adapter);
				holder.imageGridView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						StartGallyView(list, arg2);
					}
				});
			} else {
				holder.imageGridView.setVisibility(View.GONE);
			}

		} else {
			holder.healthrtl.setVisibility(View.GONE);
			holder.imageGridView.setVisibility(View.GONE);
		}
		// The listener reads the tags at click time, so it follows whatever the latest bind of
		// this recycled view stored; it checks the record tag first, then the profile tag, then
		// the issue tag.
		holder.healthrtl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (holder.imghealth.getTag(R.id.pic_txt_chat_draft) != null) {
					// The record tag holds a JSON array of integers and only its first element is
					// sent as "HID", with AppConfig.userId as "ID"; e.g. "[57,60]" sends HID 57,
					// and an empty array starts nothing.
					List<Integer> id = JSON.parseArray(holder.imghealth.getTag(R.id.pic_txt_chat_draft).toString(),
							Integer.class);
					if (id != null && id.size() > 0) {
						Intent intent = new Intent(ctx, ClientMsgRecord.class);// 病历
						intent.putExtra("ID", AppConfig.userId);
						intent.putExtra("HID", id.get(0));
						ctx.startActivity(intent);
					}

				} else if (holder.imghealth.getTag(R.id.pic_txt_chat_evaluate) != null) {
					// The tag holds the name card's user_id, turned to text and parsed back to an
					// int for "ID".
					int sendid = Integer.parseInt(holder.imghealth.getTag(R.id.pic_txt_chat_evaluate).toString());
					Intent intent = new Intent(ctx, MyPreView.class);
					intent.putExtra("ID", sendid);
					ctx.startActivity(intent);
				} else if (holder.imghealth.getTag(R.id.pic_txt_top) != null) {
					// The issue JSON is parsed again here; issue_url goes to BlogWebView as "web"
					// and issue_name as "title", with ACTION set to 1.
					JSONObject issueobj = JSON.parseObject(holder.imghealth.getTag(R.id.pic_txt_top).toString());
					String title = issueobj.getString("issue_name");
					String url = issueobj.getString("issue_url");
					Intent intent = new Intent(ctx, BlogWebView.class);
					intent.putExtra("web", url);
					intent.putExtra("title", title);
					intent.putExtra("ACTION", 1);
					ctx.startActivity(intent);
				}

			}
		});

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = null;
				// Only a doctor's message (source_type 1), with the doctor given, opens a profile.
				// Taps on other rows start nothing.
				if (answer.getSource_type() == 1 && docPerson != null) {
					intent = new Intent(ctx, MyPreView.class);
					intent.putExtra("ID", docPerson.user_id);
				}
				if (intent != null)
					ctx.startActivity(intent);
			}
		};
		// Set on every bind so a recycled avatar gets the listener for the row it now shows.
		holder.imglogo.setOnClickListener(listener);

	}

	/**
	 * Binds a tip row. "A(B)C" becomes "A" in illness, "B" in name and "C" in time, and tapping
	 * opens the profile of user_id from relate_file. A message without brackets in that order goes
	 * whole into illness, with name and time empty and no tap.
	 */
	void handleSystemAnser(final PicChatHolder holder, final PicAnswerDetail answer) {
		// A recycled tip view still holds the last row's texts and listener, so all are cleared
		// before the message is split.
		holder.illness.setText("");
		holder.name.setText("");
		holder.time.setText("");
		holder.healthrtl.setOnClickListener(null);
		if (!AppUtils.isEmpty(answer.getMessage())) {
			String message = answer.getMessage();
			// message is split as "prefix(name)suffix" across the three text views
			int index1 = message.indexOf("(");
			int index2 = message.indexOf(")");
			// Only the first "(" and first ")" count. "ab(cd)e" gives index1 2 and index2 5, so
			// "ab", "cd" and "e"; "a)b(c)d" gives index1 3 and index2 1, so the whole message goes
			// to illness.
			if (index1 >= 0 && index2 > index1) {
				String message1 = message.substring(0, index1);
				String message2 = message.substring(index1 + 1, index2);
				String message3 = message.substring(index2 + 1);
				holder.illness.setText(message1);
				holder.name.setText(message2);
				holder.time.setText(message3);
				holder.healthrtl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// relate_file is read when the row is tapped, not when it is bound;
						// user_id is read with getIntValue.
						String detail = answer.getRelate_file();
						if (detail != null && detail != null) {
							JSONObject obj = JSON.parseObject(detail);
							int userid = obj.getIntValue("user_id");
							Intent intent = new Intent(ctx, MyPreView.class);
							intent.putExtra("ID", userid);
							ctx.startActivity(intent);
						}

					}
				});
			} else {
				holder.illness.setText(message);
			}
		}

	}

	/**
	 * Takes the given list as is and calls notifyDataSetChanged, which makes the list view query
	 * getCount and getView again.
	 */
	public void updateItem(List<PicAnswerDetail> chatlist) {
		this.chatlist = chatlist;
		this.notifyDataSetChanged();
	}

	/**
	 * Which fields are set depends on the layout getView inflated; see the tip and message
	 * branches there.
	 */
	public class PicChatHolder {
		ImageView imglogo, imghealth, redPoint;
		TextView time, illness, name, rtltxt;
		RelativeLayout healthrtl;
		ExpandGridView imageGridView;
		TextView picStatus;

	}
}
