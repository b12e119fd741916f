package com.weldarix.jalbetix.clients.requests;

/**
 * 请求数据创造接口<br>
 * 1.该接口设置了设置指令和设置通用参数的方法
 * 2.用于生成不同数据结构的接口实现的建造器
 */
public interface RequestDataBuilder {
	/**
	 * 设置命令
	 * @param command 命令值
	 * @return 创造者对象
	 */
	public RequestDataBuilder setCommand(int command);
	/**
	 * 设置需要传递的全局参数值(一般适用于：userId, password等)
	 * @param key 参数key
	 * @param value 参数value
	 * @return 创造者对象
	 */
	public RequestDataBuilder setGlobalParameter(String key, String value);
	/**
	 * 在请求体中曾加参数
	 * @param key 参数key
	 * @param value 参数value
	 * @return 创造者对象
	 */
	public RequestDataBuilder appendParameter(String key, Object value);
	/**
	 * 替换参数,如果key未设置参数,将追加参数
	 * @param key 参数key
	 * @param value 变更参数value
	 * @return 创造者对象
	 */
	public RequestDataBuilder setParameter(String key, Object value);
	/**
	 * 实例化实现类，获取请求参数契约对象
	 * @return 请求参数契约对象
	 */
	public RequestData build();
}
