/*
 * Adapts a list of Mylesson2Entity rows to a ListView, showing each relate_name with download and
 * play icons. Play starts PlayVideo with the row's listen_address as the intent data. Download
 * builds a Downloader and runs a two-step exchange: check looks up the URL in DownloadDao on a
 * worker thread and posts to the handler, which either shows a toast that it exists or calls
 * insert. insert saves on another worker thread and posts back, so the handler can show a toast
 * and refresh XiazaiActivity.
 */
package cn.com.elsalor.mylesson2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.UI.XiazaiActivity;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.util.StorageUtils;

import com.ldw.downloader.db.DownloadDao;
import com.ldw.downloader.model.Downloader;

import java.util.List;

/**
 * @description 我的课程10级 listview适配器
 */
public class Mylesson2ListViewAdapter extends BaseAdapter {

	private static final String TAG = "Mylesson2ListViewAdapter";
	private static final int DOWNLOAD_PREPARE = 0x00;
	private static final int DOWNLOAD_EXISTS = 0x01;// 已在下载列表中
	private static final int DOWNLOAD_NEW = 0x02;// 不在列表中，需加入
	private static final int DOWNLOAD_ADDED = 0x03;// 已加入下载列表
	
	/** listview 传过来的 资源数组 */
	private List<Mylesson2Entity> mList;
	/** 上下文 */
	private Context mContext;
	ViewHolder holder = null;
	int fileSize = 0;
	int downloadSize = 0;

	// 通过handler执行UI更新操作
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD_EXISTS) {// 已存在
				Downloader downloader = (Downloader) msg.obj;
				Toast.makeText(mContext, downloader.getName()+ "已在下载列表中",
						Toast.LENGTH_SHORT).show();
			} else if(msg.what ==DOWNLOAD_NEW){
				Downloader downloader = (Downloader) msg.obj;
				insert(downloader);
			}else if(msg.what ==DOWNLOAD_ADDED){
				Downloader downloader = (Downloader) msg.obj;
				Toast.makeText(mContext, downloader.getName()+ "已成功加入下载列表,请到离线下载模块，查看下载情况",
						Toast.LENGTH_SHORT).show();
				if(XiazaiActivity.getInstance()!=null){
					XiazaiActivity.getInstance().getData();
				}
			}

		}
	};

	// =============自定义构造函数==============
	public Mylesson2ListViewAdapter(List<Mylesson2Entity> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// An absent list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and binds a row only when no recycled view is given; a recycled view brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mylesson2_listview_item, null, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.mylesson2_childname);
			holder.down = (ImageView) convertView
					.findViewById(R.id.mylesson2_down);
			holder.play = (ImageView) convertView
					.findViewById(R.id.mylesson2_play);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			holder.pb.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null) {
			if (holder.name != null) {
				holder.name.setText(mList.get(position).getRelate_name());
			}
		}

		// Listeners are reattached on each call, so a recycled row acts on its current position.
		// The new Downloader starts with zero sizes, status 0 and StorageUtils.FILE_ROOT as its
		// save path.
		holder.down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = mList.get(position).getListen_address();
				Downloader downloader = new Downloader();
				downloader.setCurrentSize(0);
				downloader.setName(mList.get(position).getRelate_name());
				downloader.setSavedPath(StorageUtils.FILE_ROOT);
				downloader.setStatus(0);
				downloader.setTotalSize(0);
				downloader.setUrl(url);
				check(downloader);
			}
		});

		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = mList.get(position).getListen_address();
				Intent intent = new Intent(mContext, PlayVideo.class);
				intent.setAction(Intent.ACTION_VIEW);
				/* 使用SetData传递视频路径或URL */
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * @description 查询当前下载项目是否存在
	 * @param downloader
	 */
	private void check(final Downloader downloader) {
		// Defaults to DOWNLOAD_NEW and changes to DOWNLOAD_EXISTS only when a saved entry has the
		// same URL, so duplicates are detected by URL alone, not by name.
		new Thread() {

			@Override
			public void run() {
				DownloadDao dao = new DownloadDao(mContext);
				Message msg = handler.obtainMessage();
				msg.what = DOWNLOAD_NEW;
				if(dao.exist(downloader.getUrl())){
					msg.what = DOWNLOAD_EXISTS;
				}
				msg.obj = downloader;
				handler.sendMessage(msg);// 将消息发送到Handler

			}
		}.start();
	}

	/**
	 * Reached only from the DOWNLOAD_NEW branch of the handler, after check found no entry with
	 * this URL.
	 */
	private void insert(final Downloader downloader) {
		new Thread() {
			@Override
			public void run() {
				DownloadDao dao = new DownloadDao(mContext);
				dao.save(downloader);
				Message msg = handler.obtainMessage();
				msg.what = DOWNLOAD_ADDED;
				msg.obj = downloader;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private class ViewHolder {
		TextView name;// 课时名称
		ImageView down;// 下载按钮
		ImageView play;// 在线观看图标
		ProgressBar pb;// 进度条
	}

}
