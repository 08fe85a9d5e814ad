/*
 * Turns UTF-8 XML from an InputStream into objects with an Android pull parser, handling one event
 * at a time. Each method runs the same loop. START_DOCUMENT creates the result, and START_TAG
 * either opens a record or reads the following text event into the current object. END_TAG of the
 * record element appends the record, and the loop stops at END_DOCUMENT. Every call builds its own
 * parser and local state, so the methods share nothing between calls.
 */
package cn.com.elsalor.util;

import android.util.Log;
import android.util.Xml;

import cn.com.elsalor.coursecenter.SmallLesson;
import cn.com.elsalor.login.LoginEntity;
import cn.com.elsalor.mylesson2.Mylesson2Entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullParseLesson {
	/**
	 * Each element named recordTag opens a record, and its closing tag appends it. Text of codeTag
	 * goes to code, and text of nameTag goes to name. Child tags are only read after an
	 * opening recordTag has created the lesson they fill.
	 */
	public List<SmallLesson> parse(InputStream is,String recordTag,String codeTag,String nameTag) throws Exception {
		// Created at START_DOCUMENT, the first event a fresh parser reports, so the list exists
		// before any tag is handled.
		List<SmallLesson> lessons = null;
		SmallLesson lesson = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		// 产生第一个事件
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				lessons = new ArrayList<SmallLesson>();
				break;
			case XmlPullParser.START_TAG:
				// 判断当前事件是否为标签元素事件
				if (parser.getName().equals(recordTag)) {
					// A second recordTag opening before the first one closes replaces the open
					// lesson, so the earlier lesson is never added.
					lesson = new SmallLesson();
				} else if (parser.getName().equals(codeTag)) {
					// 利用parser.next()获得该标签对应的文本
					parser.next();
					// For an empty element such as <code/>, next() lands on END_TAG and getText()
					// returns null, and the loop's own next() then skips that END_TAG.
					lesson.setCode(parser.getText());
				} else if (parser.getName().equals(nameTag)) {
					parser.next();
					lesson.setName(parser.getText());
					// Logs each parsed name under the tag "qq".
					Log.i("qq", "lessons++"+lesson.getName());
				}
				break;
			case XmlPullParser.END_TAG:
				// 判断当前事件是否为标签元素事件
				if (parser.getName().equals(recordTag)) {
					lessons.add(lesson);
					// Cleared so that child tags after the closing record can no longer change a
					// lesson already in the list.
					lesson = null;
				}
				break;
			}
			
			// 进入下一个元素并触发相应事件
			eventType = parser.next();
		}
		// A record still open at END_DOCUMENT is left out, and the list is empty rather than null
		// when no recordTag element closes.
		return lessons;
	}
	
	
    // 使用PULL解析器解析XML文件
    public static LoginEntity parse(InputStream is) throws Exception {
    	// Unlike the list parsers, every state, username or Time tag anywhere in the document
    	// writes into this single entity, so a later one overwrites an earlier one. Names match
    	// case-sensitively.
    	LoginEntity loginEntity = null;
        // 由android.util.Xml创建一个XmlPullParser实例
        XmlPullParser parser = Xml.newPullParser();
        // 设置输入流 并指明编码方式
        parser.setInput(is, "UTF-8");
        // 产生第一个事件
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                loginEntity = new LoginEntity();
                break;
            case XmlPullParser.START_TAG:
                // 判断当前事件是否为标签元素事件
                if (parser.getName().equals("state")) {
                    // 利用parser.next()获得该标签对应的文本
                    parser.next();
                    loginEntity.setState(parser.getText());
                } else if (parser.getName().equals("username")) {
                    parser.next();
                    loginEntity.setUserName(parser.getText());
                } else if (parser.getName().equals("Time")) {
                    parser.next();
                    loginEntity.setTime(parser.getText());
                }
                break;
            case XmlPullParser.END_TAG:
                // Closing tags need no handling because there is only one object to fill.
                break;
            }
            
            // 进入下一个元素并触发相应事件
            eventType = parser.next();
        }
        return loginEntity;

    }

    /**
     * Same record pattern as the instance parse method, with fixed names: relate opens and closes
     * a Mylesson2Entity, and relate_num, relate_name and listen_address fill it.
     */
    public static List<Mylesson2Entity> parseMyLesson2(InputStream is) throws Exception {
    	List<Mylesson2Entity> lessons = null;
    	Mylesson2Entity lesson = null;
        // 由android.util.Xml创建一个XmlPullParser实例
        XmlPullParser parser = Xml.newPullParser();
        // 设置输入流 并指明编码方式
        parser.setInput(is, "UTF-8");
        // 产生第一个事件
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	lessons = new ArrayList<Mylesson2Entity>();
                break;
            case XmlPullParser.START_TAG:
                // 判断当前事件是否为标签元素事件
                if (parser.getName().equals("relate")) {
            		lesson = new Mylesson2Entity();
                } else if (parser.getName().equals("relate_num")) {
                	parser.next();
                	lesson.setRelate_num(parser.getText());
                } else if (parser.getName().equals("relate_name")) {
                	parser.next();
                	lesson.setRelate_name(parser.getText());
                } else if (parser.getName().equals("listen_address")) {
                	parser.next();
                	lesson.setListen_address(parser.getText());
                }
                break;
            case XmlPullParser.END_TAG:
                // 判断当前事件是否为标签元素事件
            	if(parser.getName().equals("relate")){
            		lessons.add(lesson);
            		lesson = null;
            	}
                break;
            }

            // 进入下一个元素并触发相应事件
            eventType = parser.next();
        }
        return lessons;
    }
}
