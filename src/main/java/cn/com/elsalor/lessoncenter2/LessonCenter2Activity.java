/*
 * Second level of the lesson browser: requests the classes for the code passed in the intent, then
 * shows each class as an expandable group whose children are its related lessons. Tapping a child
 * makes a third request with the group and child codes, parses it with the lessoncenterplay
 * parser, and opens PlayVideo on the first entry's listen address. The lessons field, filled once
 * in onCreate, is read by every click handler. Back collapses all groups, then finishes the
 * activity.
 */
package cn.com.elsalor.lessoncenter2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.lessoncenterplay.PlayerEntity;
import cn.com.elsalor.lessoncenterplay.PullParseLesson;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.util.GetInputStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LessonCenter2Activity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener, ExpandableListView.OnGroupClickListener {
	private MyEpListViewAdapter adapter;
	private ExpandableListView epListView;
	private List<SmallLesson2> lessons;
	private PullParseLesson2 parser;
	private GetInputStream getInputStream;
	private Button back;
	private TextView titleText;
@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.lessons_center_child2);
		epListView=(ExpandableListView)findViewById(R.id.lessons_center_child2_elist);
		titleText=(TextView)findViewById(R.id.titlename);
		Intent intent=getIntent();
		titleText.setText(intent.getStringExtra("name"));
		// The adapter draws its own expand and collapse icon in each group row, so the built-in
		// indicator is removed.
		epListView.setGroupIndicator(null);
		epListView.setDivider(null);
		parser=new PullParseLesson2();
		getInputStream=new GetInputStream();
		String cataid="3";
		String lesson_code=intent.getStringExtra("code"); 
		String urlStr1="http://www.lessons.example/app/lesson.aspx?en=";
		String md5UrlStr=cataid+lesson_code;//用于md5的字符串。
		// With code "B2", the md5 string is "3B2" and the value is "$1756$3$$$B2$$$$". That is one
		// more empty slot before the code than at the first level.
		String value="$1756$3$$$"+lesson_code+"$$$$";//用于取xml的字符串。
		InputStream is=getInputStream.getInputStream(urlStr1, md5UrlStr, value);
		try {
			lessons=parser.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means the parse threw, or the parser returned nothing. Swapping in an empty list
		// lets collapseAll, which loops over lessons.size(), still run on back.
		if (lessons == null) {// 请求或解析失败
			lessons = new ArrayList<SmallLesson2>();
			Toast.makeText(LessonCenter2Activity.this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
		} else if (lessons.size()==0) {
			Toast.makeText(LessonCenter2Activity.this, "暂无相关内容，敬请期待。", Toast.LENGTH_SHORT).show();
		}else {
			adapter=new MyEpListViewAdapter(LessonCenter2Activity.this, lessons);
			epListView.setAdapter(adapter);
		}
		
		epListView.setOnChildClickListener(this);
		epListView.setOnGroupClickListener(this);
		back=(Button)findViewById(R.id.titleback);
		back.setOnClickListener(this);
		
	}	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Both positions index lessons and its entity list in the same way the adapter's getChild
		// reads them.
		String childCode=lessons.get(groupPosition).getEntitys().get(childPosition).getCode();
		String groupCode=lessons.get(groupPosition).getCode();
		String childName=lessons.get(groupPosition).getEntitys().get(childPosition).getLessonName();
		String groupName=lessons.get(groupPosition).getName();
		List<PlayerEntity> entitys=new ArrayList<PlayerEntity>();
		PullParseLesson parser=new PullParseLesson();
		GetInputStream inputStream=new GetInputStream();
		String cataid="4";
		String urlStr1="http://www.lessons.example/app/lesson.aspx?en=";
		String md5UrlStr=cataid+groupCode+childCode;//用于md5的字符串。
		// With group "G1" and child "C3", the md5 string is "4G1C3" and the value is
		// "$1756$4$$$$G1$C3$$".
		String value="$1756$4$$$$"+groupCode+"$"+childCode+"$$";//用于取xml的字符串。
		InputStream is=inputStream.getInputStream(urlStr1, md5UrlStr, value);
		try {
			entitys=parser.parse(is);
		} catch (Exception e) {
			Toast.makeText(LessonCenter2Activity.this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return false;
		}
		// Only the first parsed entry's address is used. It becomes the data URI of an ACTION_VIEW
		// intent aimed directly at PlayVideo.
		String url=entitys.get(0).getListen_addresss();
		Intent intent = new Intent(this,PlayVideo.class);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);		
		return false;
	}
	/**
	 * Collapses every group and returns true only if none was open. collapseGroup returns true
	 * only for a group that was expanded, so after the first such hit the check is skipped and the
	 * rest are simply collapsed.
	 */
	private boolean collapseAll(){
		boolean noneOpen=true;
		for (int i = 0; i < lessons.size(); i++) {//让所有选项都闭合
			if(noneOpen){			
				if(epListView.collapseGroup(i)){//闭合的那一刻，返回true说明打开过。
					noneOpen=false;
				}
			}else{
				epListView.collapseGroup(i);
			}					
		}
		return noneOpen;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.titleback:
			collapseAll();
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A class with no relate_name entries keeps a null entity list. Returning false still lets
		// the default expand run, which shows zero children.
		if (lessons.get(groupPosition).getEntitys()==null) {
			Toast.makeText(LessonCenter2Activity.this, "暂时没有，敬请期待。", Toast.LENGTH_SHORT).show();
		}				
		return false;
	}	
}
