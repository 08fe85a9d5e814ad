package cn.com.elsalor.lessoncenterplay;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 教案中心通过点击教案获取播放地址解析器
 * 
 * @description xml中数据表达如下
 * 
 *                    <class>
 *                    <listen_addresss></listen_addresss>
 *                    </class>
 *                    通过class标签获取对象，通过listen_addresss获取值。
 * 
 *              若果xml中有多个就返回一个能容纳多播放地址的列表
 * 
 */
public class PullParseLesson {

	public List<PlayerEntity> parse(InputStream is) throws Exception {
		List<PlayerEntity> persons = null;
		PlayerEntity person = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				persons = new ArrayList<PlayerEntity>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("class")) {
					person = new PlayerEntity();
				} else if (parser.getName().equals("listen_addresss")) {
					parser.next();
					person.setListen_addresss(parser.getText());
				}
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equals("class")) {
					persons.add(person);
					person = null;
				}
				break;
			}

			eventType = parser.next();
		}
		return persons;
	}

}
