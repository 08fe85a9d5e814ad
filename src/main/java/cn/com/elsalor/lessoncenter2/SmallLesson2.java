/*
 * Adds a list of Entity items to the code and name inherited from SmallLesson; MylessonEntity
 * extends it again with a discount type.
 */
package cn.com.elsalor.lessoncenter2;

import cn.com.elsalor.coursecenter.SmallLesson;
import cn.com.elsalor.mylessons.Entity;

import java.util.List;

/**
 * 班级：代码、名称及其课时。
 */
public class SmallLesson2 extends SmallLesson {

	private List<Entity> entitys;

	public List<Entity> getEntitys() {
		return entitys;
	}

	public void setEntitys(List<Entity> entitys) {
		this.entitys = entitys;
	}
}
