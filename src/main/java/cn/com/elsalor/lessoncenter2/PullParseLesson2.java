/*
 * Pull-parses the class list into SmallLesson2 items. Each class tag starts a lesson and a fresh
 * entity list, and class_code and class_name fill it in. Each relate tag starts an Entity, which
 * lesson_code, relate_num and relate_name fill in. Reading relate_name appends the entity and
 * attaches the list, and a closing class tag adds the lesson to the result. The tag order matters:
 * a class or relate tag must come before its fields, and relate_name must come last in each
 * relate.
 */
package cn.com.elsalor.lessoncenter2;

import android.util.Log;
import android.util.Xml;

import cn.com.elsalor.mylessons.Entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParseLesson2 {
	
	public List<SmallLesson2> parse(InputStream is)throws Exception{
		// Stays null until START_DOCUMENT creates the list, so callers must handle a null result.
		List<SmallLesson2> lessons=null;
		SmallLesson2 lesson=null;
		Entity entity=null;
		List<Entity> entitys=null;
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			
			case XmlPullParser.START_DOCUMENT:
				lessons=new ArrayList<SmallLesson2>();
				break;
				
			case XmlPullParser.START_TAG:
				if(parser.getName().equals("class")){
					lesson=new SmallLesson2();
					entitys=new ArrayList<Entity>();
				}
				else if(parser.getName().equals("class_code")){
					// next() moves onto the text event inside the element, and getText then reads
					// its value.
					parser.next();
					lesson.setCode(parser.getText());
				}else if(parser.getName().equals("class_name")){
					parser.next();
					lesson.setName(parser.getText());
				}
				else if (parser.getName().equals("relate")) {
					entity=new Entity();
				}
				else if(parser.getName().equals("lesson_code")){
					parser.next();
					entity.setCode(parser.getText());
				}else if(parser.getName().equals("relate_num")){
					parser.next();
					entity.setLessonNum(parser.getText());
				}else if (parser.getName().equals("relate_name")) {
					parser.next();
					entity.setLessonName(parser.getText());
					entitys.add(entity);
					// The same list is set again for each relate_name, so a class without any
					// relate_name never gets setEntitys called.
					lesson.setEntitys(entitys);
					Log.i("s", "ep"+lesson.getEntitys().get(0).getLessonName());
				}
				break;
			case XmlPullParser.END_TAG:
				if(parser.getName().equals("class")){
					lessons.add(lesson);
					lesson=null;
				}
				break;			
			}
			// After a field has been read, this call moves past that field's text event.
			eventType=parser.next();
		}
		
		return lessons;
	}
}
