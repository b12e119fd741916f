/*
 * Chooses the request body builder by format name, returning a JSON or XML builder, or null for
 * any other value.
 */
package com.weldarix.jalbetix.clients.requests;

import com.weldarix.jalbetix.clients.requests.impl.json.JSONRequestDataBuilder;
import com.weldarix.jalbetix.clients.requests.impl.xml.XmlRequestDataBuilder;

public class RequestDataBuilderFactory {
	/**
	 * 生成请求参数通类<br>
	 * type为json就构造JSON类型的请求参数文本<br>
	 * type为xml就构造xml类型的请求参数文本
	 * @param type 参数格式类型(json，xml).<br>
	 * <b>注意: 如果传入null值或其他值,返回null!</b>
	 * @return 请求参数构造器({@link RequestDataBuilder}).
	 */
	public static RequestDataBuilder getRequestDataBuilder(String type) {
		RequestDataBuilder requestDataBuilder = null;
		if (type != null) {
			// Case and surrounding spaces are ignored, so " JSON " selects the JSON builder; null,
			// "" or "yaml" leave the result null.
			String lowerType = type.toLowerCase().trim();
			if ("json".equals(lowerType)) {
				// 是JSON格式参数通讯
				requestDataBuilder = new JSONRequestDataBuilder();
			} else if ("xml".equals(lowerType)) {
				// 是XML格式参数通讯
				requestDataBuilder = new XmlRequestDataBuilder();
			}
		}
		return requestDataBuilder;
	}
}
