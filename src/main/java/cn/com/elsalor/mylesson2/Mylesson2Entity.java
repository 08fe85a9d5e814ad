/*
 * Holds one row of the lesson list as three strings; the adapter shows relate_name as the row
 * title and uses listen_address both as the download URL and as the playback URI.
 */
package cn.com.elsalor.mylesson2;

/**
 * @description 我的课程10级 解析类
 *              xml中含有的节点是 <class><relate_num></relate_num> <
 *              relate_name></relate_name> <listen_address></listen_address> </class>
 */
public class Mylesson2Entity {

	private String relate_num;// 第几章
	private String relate_name;// 课时名称
	private String listen_address;// 地址

	public String getRelate_num() {
		return relate_num;
	}

	public void setRelate_num(String relate_num) {
		this.relate_num = relate_num;
	}

	public String getRelate_name() {
		return relate_name;
	}

	public void setRelate_name(String relate_name) {
		this.relate_name = relate_name;
	}

	public String getListen_address() {
		return listen_address;
	}

	public void setListen_address(String listen_address) {
		this.listen_address = listen_address;
	}
}
