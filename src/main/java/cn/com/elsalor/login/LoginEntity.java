/*
 * Plain holder for a login reply: state, user name and time, all kept as strings exactly as they
 * are set, with no parsing here.
 */
package cn.com.elsalor.login;

/**
 * 登录返回的实体类：state 1 成功，2 用户名或密码错误，3 已禁用，4 其他。
 */
public class LoginEntity {

	private String state;
	private String userName;
	private String time;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
