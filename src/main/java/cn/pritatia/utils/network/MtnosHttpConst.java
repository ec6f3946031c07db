/*
 * Shared HTTP settings: text encoding, timeouts in milliseconds, and integer codes for a message's
 * arg1 (request outcome) and arg2 (interface result).
 */
package cn.pritatia.utils.network;

public class MtnosHttpConst {

	public static final String HTTP_ENCODER = "UTF-8";
	public static final int HTTP_CONNECTION_TIMEOUT = 5 * 1000;// 连接超时时间
	/**
	 * 120 * 1000 gives 120000 ms, two minutes, far longer than the five-second connect limit.
	 */
	public static final int HTTP_SO_TIMEOUT = 120 * 1000;
	// 网络子线程发送消息--结果
	public static final int HTTP_MSG_ARG1_SUCCESS = 0;
	public static final int HTTP_MSG_ARG1_FAILED = 1;
	public static final int HTTP_MSG_ARG1_CANCEL = 2;

	// 调用接口，返回的数据
	public static final int HTTP_MSG_ARG2_PASS_ERROR = 0;// 帐号或密码错误
	/**
	 * Values 0 to 2 also appear in arg1, so only the field read tells them apart.
	 */
	public static final int HTTP_MSG_ARG2_CALL_SUCCESS = 1;// 调用接口成功
	public static final int HTTP_MSG_ARG2_SESSION_INVALID = 2;// 无效会话
	public static final int HTTP_MSG_ARG2_PRI_PROHIBIT = 3;// 权限不足
	public static final int HTTP_MSG_ARG2_INPUT_PARAM_ERROR = 4;// 参数错误
	public static final int HTTP_MSG_ARG2_OTHER_ERROR = 5;// 其他错误
	

}
