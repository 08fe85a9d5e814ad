/*
 * Reads a course XML stream into a list of MylessonEntity groups using pull-parser events. Each
 * discount element becomes a group, and each class element inside it becomes an Entity child with
 * a code and a lesson name.
 */
package cn.com.elsalor.mylessons;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParseMylesson {

	/**通过pull解析我的课程信息
	 * @param instream 返回XML的输入流
	 * @return 课程信息的集合
	 */
	public List<MylessonEntity> parse(InputStream instream) throws Exception {
		List<MylessonEntity> lessons = null;
		MylessonEntity lesson = null;
		Entity entity = null;
		List<Entity> entitys = null;
		// 由android.util.Xml创建一个XMLPull解析器
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(instream, "UTF-8" );
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				lessons = new ArrayList<MylessonEntity>();
				break;
			case XmlPullParser.START_TAG:
				Log.i("AIITEC", parser.getName());
				// Field tags must sit inside a discount element, because lesson and entitys exist
				// only after it starts and are replaced at each new one.
				if (parser.getName().equals("discount")) {
					lesson = new MylessonEntity();
					entitys = new ArrayList<Entity>();
				}else if(parser.getName().equals("discount_type")){
					lesson.setDiscount_type(parser.nextText());
				} else if (parser.getName().equals("discount_code")) {
					lesson.setCode(parser.nextText());
				}else if(parser.getName().equals("discount_name")){
					lesson.setName(parser.nextText());
				}else if(parser.getName().equals("class")){
					entity = new Entity();
				}else if(parser.getName().equals("class_code")){
					entity.setCode(parser.nextText());
				}else if(parser.getName().equals("class_name")){
					// A child is stored only when class_name is read, so class_code must come
					// before it; for example, class_code c1 followed by class_name L1 adds Entity
					// c1/L1.
					entity.setLessonName(parser.nextText());
					entitys.add(entity);
					lesson.setEntitys(entitys);
					Log.i("s", "getLessonName()+lesson.getEntitys().get(0).getLessonName()");
				}
				break;
			case XmlPullParser.END_TAG:
				// A group is appended at its closing tag; a discount without any class never gets
				// setEntitys.
				if (parser.getName().equals("discount")) {
					lessons.add(lesson);
					lesson = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return lessons;
	}
	
}
