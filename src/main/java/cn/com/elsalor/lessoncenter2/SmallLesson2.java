package cn.com.elsalor.lessoncenter2;

import cn.com.elsalor.mylessons.Entity;

import java.util.List;

/**
 * 班级：代码、名称及其课时。
 */
public class SmallLesson2 {

	private String code;
	private String name;
	private List<Entity> entitys;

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
