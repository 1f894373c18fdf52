/*
 * Keeps a list of server addresses stored through IpAddrDBService. The user can add an address,
 * delete one from its row, or pick one. Picking returns it to the caller as the "IpAddress" extra
 * with RESULT_OK. Each add or delete updates the database and the in-memory mLstIpAddr together,
 * then refreshes serverListAdaper.
 */
package com.jh.c6.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.login.db.IpAddrDBService;

import java.util.ArrayList;

/** 
* 服务器地址列表：添加、删除与选择服务器地址
*/
public class ServerAddrActivity extends BaseActivity {

	/*
	 * 地址列表
	 */
	private ListView server_listView;
	private EditText editText1;

	/**
	 * Replaced in onCreate by the list loaded from the database; the adapter reads this field on
	 * every call, so it sees the replacement.
	 */
	private ArrayList<String> mLstIpAddr = new ArrayList<String>();

	/** 
	 * 服务器地址Adapter 
	 */
	public final BaseAdapter serverListAdaper =new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mLstIpAddr.get(position);
		}

		@Override
		public int getCount() {
			return mLstIpAddr.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContactorHolder holder;
			// Uses the view-holder pattern: a recycled row reuses the TextViews cached in its tag
			// instead of calling findViewById again.
			if(convertView==null){
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.server_addr_list_item, null) ;

				holder = new ContactorHolder() ;
				holder.ipaddr=(TextView)convertView.findViewById(R.id.ipaddr);
				holder.delete=(TextView)convertView.findViewById(R.id.delete);

				// 保存到tag中
				convertView.setTag(holder);
			} else {
				holder = (ContactorHolder)convertView.getTag() ;
			}
			holder.ipaddr.setText(mLstIpAddr.get(position));	

			// The listener is reattached on every bind because a recycled row would otherwise keep
			// a listener holding another row's position.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by the address string, not the position, and then removes the same
					// entry from the list so both stay in sync.
					IpAddrDBService.deleteIpAddress(ServerAddrActivity.this, mLstIpAddr.get(position));
					mLstIpAddr.remove(position);
					serverListAdaper.notifyDataSetChanged();	
				}
			});

			return convertView;
		}


		/**
		 * 描述：地址视图Holder.
		 */
		class ContactorHolder {
			public TextView ipaddr;
			public TextView delete;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_addr_list);

		ImageButton server_layout_cancel = (ImageButton) this
				.findViewById(R.id.server_layout_cancel);
		server_layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServerAddrActivity.this.onBackPressed();
			}
		});
		editText1= (EditText)this.findViewById(R.id.editText1);

		Button add_btn=(Button)this.findViewById(R.id.add_btn);

		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ipAddr= editText1.getText().toString().trim();
				if(ipAddr.length()>0 && !ipAddr.equals("http://")) {
					IpAddrDBService.insertIpAddr(ServerAddrActivity.this, ipAddr);
					mLstIpAddr.add(ipAddr);
					editText1.setText("http://");
					serverListAdaper.notifyDataSetChanged();	
				} else {
					Toast.makeText(ServerAddrActivity.this,"请输入服务器地址",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Loaded after the listeners are set but before the adapter is attached, so the first
		// layout already shows the stored addresses.
		mLstIpAddr=IpAddrDBService.getIpAddress(this);
		server_listView=(ListView)this.findViewById(R.id.server_listView);

		server_listView.setAdapter(serverListAdaper);

		server_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent();
				intent.putExtra("IpAddress", mLstIpAddr.get(position));
				// The result is set before onBackPressed closes the screen, so the caller receives
				// the chosen address.
				setResult(RESULT_OK, intent);
				ServerAddrActivity.this.onBackPressed();
			}
		});
	}
	@Override
	public void init() {
	}
}
