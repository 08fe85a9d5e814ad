/*
 * Adds discount_type, the package's type as a string, to the code, name and Entity list inherited
 * from SmallLesson2.
 */
package cn.com.elsalor.mylessons;

import cn.com.elsalor.lessoncenter2.SmallLesson2;

/**
 * 我的课程：套餐的类型、代码、名称及其班级。
 */
public class MylessonEntity extends SmallLesson2 {

	private String discount_type;

	public String getDiscount_type() {
		return discount_type;
	}

	public void setDiscount_type(String discount_type) {
		this.discount_type = discount_type;
	}
}
