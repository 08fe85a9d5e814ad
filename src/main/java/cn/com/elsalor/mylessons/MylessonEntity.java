package cn.com.elsalor.mylessons;

import java.util.List;

/**
 * 我的课程：套餐的类型、代码、名称及其班级。
 */
public class MylessonEntity {

	private String discount_type;
	private String code;
	private String name;
	private List<Entity> entitys;

	public String getDiscount_type() {
		return discount_type;
	}

	public void setDiscount_type(String discount_type) {
		this.discount_type = discount_type;
	}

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

	public List<Entity> getEntitys() {
		return entitys;
	}

	public void setEntitys(List<Entity> entitys) {
		this.entitys = entitys;
	}
}
