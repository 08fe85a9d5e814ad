/*
 * Holds one lesson inside a course group: a code handed on when the lesson is opened, the name
 * shown in its list row, and a lesson number string.
 */
package cn.com.elsalor.mylessons;

public class Entity {
	
	private String code;//子菜单称号隐藏
	private String lessonName;//子菜单名称显示
	private String lessonNum;//第几课
	
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getLessonName() {
		return lessonName;
	}
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	public String getLessonNum() {
		return lessonNum;
	}
	public void setLessonNum(String lessonNum) {
		this.lessonNum = lessonNum;
	}
}
