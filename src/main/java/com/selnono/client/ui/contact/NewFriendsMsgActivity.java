/*
 * Lists stored invite messages and opens a profile screen for some of them. onCreate reads all
 * messages once from InviteMessgeDao and gives the same list to the adapter and the click handler,
 * so a row position indexes msgs directly.
 */
package com.selnono.client.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.R;
import com.selnono.client.adapter.NewFriendsMsgAdapter;
import com.selnono.client.db.InviteMessgeDao;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.InviteMessage;
import com.selnono.client.ui.BaseActivity;
import com.selnono.client.ui.my.MyPreView;
import com.selnono.client.utils.AppUtils;

import java.util.List;

public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	/**
	 * The same list backs the adapter, so it must not be replaced without also updating the
	 * adapter.
	 */
	List<InviteMessage> msgs;
	/**
	 * Has the public, single-View-argument signature that Android's XML onClick binding requires,
	 * and closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friends_msg);
		this.listView = (ListView) findViewById(R.id.firend_list);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		 msgs = dao.getMessagesList();
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// A row opens MyPreView only when all of these hold: the sender id parses to
					// zero or more, relate_file has at least five characters, the type is 1 or 3,
					// and relate_file parses to a DocPerson. The raw JSON and the message status
					// are passed along, and other rows do nothing.
					InviteMessage message = msgs.get(position);
					if(AppUtils.parseId(message.getFrom())>=0 && message.getRelate_file().length()>=5){
					if(message.getType()==1 || message.getType()==3 ){
					DocPerson doc = JSON.parseObject(message.getRelate_file() , DocPerson.class);
					if(doc!=null){
					Intent intent = new Intent(NewFriendsMsgActivity.this,MyPreView.class);
					intent.putExtra("ID", doc.user_id);
					intent.putExtra("DOC", message.getRelate_file() );
					intent.putExtra("STATUS", message.getStatus());
					startActivity(intent);
					}

				}
			}
			}
		});
	}
}
