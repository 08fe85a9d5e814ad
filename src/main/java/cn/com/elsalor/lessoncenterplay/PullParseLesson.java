/*
 * Turns a UTF-8 XML stream into a list of PlayerEntity objects, one per class element, using an
 * Android pull parser. A class start tag opens a new entity, a listen_addresss start tag stores
 * the following text in it, and the class end tag appends it to the list, so entries keep document
 * order.
 */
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
		List<PlayerEntity> entities = null;
		PlayerEntity entity = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				entities = new ArrayList<PlayerEntity>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("class")) {
					entity = new PlayerEntity();
				} else if (parser.getName().equals("listen_addresss")) {
					// Steps onto the text event so getText returns the element content; the loop's
					// own next call then lands on the closing listen_addresss tag, which the
					// END_TAG case ignores.
					parser.next();
					entity.setListen_addresss(parser.getText());
				}
				break;

			case XmlPullParser.END_TAG:
				if (parser.getName().equals("class")) {
					entities.add(entity);
					entity = null;
				}
				break;
			}

			eventType = parser.next();
		}
		return entities;
	}

}
