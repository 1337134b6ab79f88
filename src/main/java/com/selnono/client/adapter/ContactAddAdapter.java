/*
 * Adapter for the search results list. It keeps only the list of ClientPerson, and UpdateItem
 * swaps that list in and redraws. Each call to getView binds two tap paths for the row: the add
 * button goes through the hosting activity, and the row itself goes through an intent.
 */
package com.selnono.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.R;
import com.selnono.client.domain.ClientPerson;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.net.bean.BaseGet;
import com.selnono.client.ui.contact.AddContactActivity;
import com.selnono.client.ui.contact.ClientPerview;

import java.util.List;

/**
 * People found by AddContactActivity's search (cmd 13). "添加" asks AddContactActivity.PostClientJson to add
 * the person (cmd 18, then the invitation cmd 15); a row opens ClientPerview.
 */
public class ContactAddAdapter extends BaseAdapter {
	Context ctx;
	List<ClientPerson> clients;

	public ContactAddAdapter(Context ctx, int type_id, List<DocPerson> docs, List<ClientPerson> clients) {
		this.ctx = ctx;
		this.clients = clients;
	}

	public void UpdateItem(List<DocPerson> docs, List<ClientPerson> clients) {
		this.clients = clients;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any results arrive.
		return clients == null ? 0 : clients.size();
	}

	@Override
	public Object getItem(int position) {
		return clients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.row_contact_add, null);
		}
		final ClientPerson person = clients.get(position);
		((TextView) convertView.findViewById(R.id.contact_add_name)).setText(person.real_name);
		// Listeners are set again on every bind, so a recycled row never keeps the listener of the
		// person it showed before.
		convertView.findViewById(R.id.contact_add_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// search_id is the person to add, and token and user_id identify the signed-in
				// user from AppConfig. ctx must be an AddContactActivity, or the cast fails on
				// tap.
				BaseGet get = new BaseGet();
				get.setSearch_id(person.user_id);
				get.setToken(AppConfig.token);
				get.setUser_id(AppConfig.userId);
				((AddContactActivity) ctx).PostClientJson(JSON.toJSONString(get));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ClientPerview.class);
				// The whole person is serialized to JSON under "CLIENTJSON" for the preview
				// screen.
				intent.putExtra("CLIENTJSON", JSON.toJSONString(person));
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
