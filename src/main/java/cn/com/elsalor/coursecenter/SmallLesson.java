/*
 * Plain holder for a code and a display name; SmallLesson2 and MylessonEntity extend it, and the
 * list adapters show its name.
 */
package cn.com.elsalor.coursecenter;

/**
 * 课程（考试、科目、笔记课时）的代码和名称。
 */
public class SmallLesson {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
