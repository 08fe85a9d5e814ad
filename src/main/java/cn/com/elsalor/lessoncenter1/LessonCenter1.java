/*
 * First level of the lesson browser: reads a name and code from the starting intent, requests the
 * subject list for that code, and parses it on the subject, subject_code and subject_name tags
 * into SmallLesson items. The title shows the passed name, and tapping a row opens
 * LessonCenter2Activity with that subject's name and code. Loading happens once, from onCreate
 * through init, so the lessons list is the state that init and onItemClick share. The title back
 * button just finishes the activity.
 */
package cn.com.elsalor.lessoncenter1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.coursecenter.SmallLesson;
import cn.com.elsalor.lessoncenter2.LessonCenter2Activity;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PullParseLesson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LessonCenter1 extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private GetInputStream getInputStream;
	private LessonCenter1ListViewAdapter adapter;
	private PullParseLesson parser;
	private ListView listView;
	private List<SmallLesson> lessons;
	private TextView name;
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessons_center_child1);
		init();	
	}
	/**
	 * The request and parse run inside this call, before the screen is first shown.
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.melistview);
		name=(TextView)findViewById(R.id.titlename);
		back=(Button)findViewById(R.id.titleback);
		back.setOnClickListener(this);
		lessons=new ArrayList<SmallLesson>();
		Intent intent=getIntent();
		String nameStr=intent.getStringExtra("name");
		String lesson_code=intent.getStringExtra("code"); 
		name.setText(nameStr);
		parser = new PullParseLesson();
		getInputStream=new GetInputStream();
		String cataid="2";
		String urlStr1="http://www.lessons.example/app/lesson.aspx?en=";
		String md5UrlStr=cataid+lesson_code;//用于md5的字符串。
		// With code "A01", the md5 string is "2A01" and the value is "$1756$2$$A01$$$$$", so the
		// code sits in the fifth $-separated slot.
		String value="$1756$2$$"+lesson_code+"$$$$$";//用于取xml的字符串。
		InputStream is=getInputStream.getInputStream(urlStr1,md5UrlStr,value);
		try {
			lessons=parser.parse(is,"subject","subject_code","subject_name");
		} catch (Exception e) {
			Toast.makeText(LessonCenter1.this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Leaving here means no adapter and no item listener are set, so the list stays blank
			// and lessons stays the empty list made above.
			return;
		}	
		// When the result is empty, no adapter is attached, so onItemClick can never be reached
		// with an empty list.
		if(lessons.size()==0){
			Toast.makeText(LessonCenter1.this, "暂无相关内容，敬请期待。", Toast.LENGTH_SHORT).show();
		}else{
		adapter = new LessonCenter1ListViewAdapter(lessons, LessonCenter1.this);
		listView.setDivider(null);//setDivider（）把分割线设置为null，这样listview各子项之间就显示不出分割线了，setdividerHeight（）这个方法是用于设置分割线的高度。	
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		}
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// The position indexes lessons directly because the adapter was built from this same list.
		String name=lessons.get(position).getName();
		String code=lessons.get(position).getCode();
		Intent intent = new Intent(LessonCenter1.this,LessonCenter2Activity.class);//创建意图，启动下一级。
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleback:
			this.finish();
			break;

		default:
			break;
		}
	}
}
