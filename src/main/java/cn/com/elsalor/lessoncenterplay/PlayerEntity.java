/*
 * Holds one playback address read from a class element of the lesson XML; PullParseLesson creates
 * one per class element and fills it through the setter.
 */
package cn.com.elsalor.lessoncenterplay;

/**
 * 教案中心通过点击教案获取播放地址实体类
 * 
 * @description xml中数据表达如下
 * 
 *                    <class>
 *                    <listen_addresss></listen_addresss>
 *                    </class>
 *                    通过class标签获取对象，通过listen_addresss获取值。
 * 
 */
public class PlayerEntity {

	private String listen_addresss;

	public String getListen_addresss() {
		return listen_addresss;
	}

	public void setListen_addresss(String listen_addresss) {
		this.listen_addresss = listen_addresss;
	}
}
